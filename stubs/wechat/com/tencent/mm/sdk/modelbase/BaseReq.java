/*
 * Stand-in of the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), written from this app's
 * callers: the common part of a request sent through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the WeChat SDK's BaseReq, this stub has no openId field, no abstract getType or checkArgs
 * method, and no toBundle or fromBundle method.
 */
public abstract class BaseReq {
    /** Handed back unchanged in the response's transaction. */
    public String transaction;
}
