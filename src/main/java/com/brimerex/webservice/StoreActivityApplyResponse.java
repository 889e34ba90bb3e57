package com.brimerex.webservice;

/**
 * Has no result field. Replies to StoreActivityApplyRequest are parsed into this class.
 */
public class StoreActivityApplyResponse extends BaseResponse {
}
