/*
 * Reply class for LoveDelRequest; it declares no fields beyond BaseResponse.
 */
package com.brimerex.webservice;

public class LoveDelResponse extends BaseResponse {

}
