/*
 * Stand-in of the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay), written from this app's
 * callers: a payment request. extData is handed back in the PayResp.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;
}
