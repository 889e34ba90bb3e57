/*
 * Pairs by name with SwapDelRequest but declares no members beyond BaseResponse.
 */
package com.brimerex.webservice;

public class SwapDelResponse extends BaseResponse {

}
