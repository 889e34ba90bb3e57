/*
 * Adds no members to BaseResponse, so everything it carries is inherited.
 */
package com.brimerex.webservice;

public class SubmitTaskResponse extends BaseResponse {

}
