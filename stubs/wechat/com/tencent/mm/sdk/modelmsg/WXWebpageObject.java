/*
 * Stand-in of the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg), written from this
 * app's callers: a web page to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
