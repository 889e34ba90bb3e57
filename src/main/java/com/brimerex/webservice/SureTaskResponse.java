/*
 * Body is empty; all of its state and behaviour comes from BaseResponse.
 */
package com.brimerex.webservice;

public class SureTaskResponse extends BaseResponse {

}
