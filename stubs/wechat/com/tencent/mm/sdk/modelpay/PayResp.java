/*
 * Stand-in of the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay), written for the app's
 * wxapi.WXPayEntryActivity: the answer to a PayReq, with the request's extData.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String extData;
}
