/*
 * Declares no fields or methods; only the inherited BaseResponse members apply.
 */
package com.brimerex.webservice;

public class SwapRejectRefundResponse extends BaseResponse {

}
