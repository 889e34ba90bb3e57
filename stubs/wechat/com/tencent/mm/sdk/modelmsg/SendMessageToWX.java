/*
 * Stand-in of the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.modelmsg), written from this
 * app's callers: the share request.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    private SendMessageToWX() {
    }

    /**
     * Lacks the SDK's WXSceneSession and WXSceneTimeline constants.
     */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0 = chat session, 1 = timeline. */
        public int scene;
    }
}
