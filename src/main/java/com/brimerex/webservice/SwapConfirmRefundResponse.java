/*
 * Empty BaseResponse subclass with no result field of its own.
 */
package com.brimerex.webservice;

public class SwapConfirmRefundResponse extends BaseResponse {

}
