/*
 * Declares nothing beyond BaseResponse; it exists only as a separate type.
 */
package com.brimerex.webservice;

public class OtherShareCallbackResponse extends BaseResponse {
	
}
