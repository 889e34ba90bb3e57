/*
 * Stand-in of the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), written from this app's
 * callers: the answer that IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Only ERR_OK is defined here. The SDK's ErrCode also names failure codes.
 */
public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    /** 0 (ErrCode.ERR_OK) when the request succeeded. */
    public int errCode;
    /** The request's transaction. */
    public String transaction;
}
