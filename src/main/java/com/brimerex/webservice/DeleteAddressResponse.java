/*
 * Reply class for DeleteAddressRequest; it declares no fields beyond BaseResponse.
 */
package com.brimerex.webservice;

public class DeleteAddressResponse  extends BaseResponse {

}
