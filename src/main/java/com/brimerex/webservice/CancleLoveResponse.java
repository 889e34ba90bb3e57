/*
 * Reply class for CancleLoveRequest; it declares no fields beyond BaseResponse.
 */
package com.brimerex.webservice;

public class CancleLoveResponse  extends BaseResponse{

}
