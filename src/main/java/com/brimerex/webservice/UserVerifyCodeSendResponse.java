package com.brimerex.webservice;

/**
 * Has no result field. Replies to UserVerifyCodeSendRequest are parsed into this class.
 */
public class UserVerifyCodeSendResponse extends BaseResponse {
}
