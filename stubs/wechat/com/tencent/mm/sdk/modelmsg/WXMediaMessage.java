/*
 * Stand-in of the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), written from this
 * app's callers: the message of a share.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public WXWebpageObject mediaObject;
    public Bitmap thumb;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Keeps the Bitmap as is. The SDK compresses it into thumbData.
     */
    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }
}
