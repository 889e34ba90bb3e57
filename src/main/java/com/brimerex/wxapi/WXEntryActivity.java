/*
 * Receives the WeChat SDK's result for a share started elsewhere in the app. onCreate builds an
 * IWXAPI with Constant.APP_ID and hands it the launching intent, and the SDK then calls onResp on
 * this activity. On success, the response's transaction string is parsed as JSON into a
 * ShareSourceBean and reported to the server as an OtherShareCallbackRequest. If the server
 * accepts it, the same string is rebroadcast inside the app under BROADCAST_SHARE.
 */
package com.brimerex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.brimerex.beans.ShareSourceBean;
import com.brimerex.common.Constant;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherShareCallbackRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

/**
 * 功能:  接收微信分享回调为微信提供的Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Action of the broadcast sent only after the server confirms a share; receivers read the
     * "transaction" extra.
     */
    public static final String BROADCAST_SHARE = "broadcast.share";

    private IWXAPI api;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: // 表示分享成功
                // 分享成功回调
                callback(baseResp);
                break;
            default:
                break;
        }
        // Runs for every result code, including failures and cancellations, so the activity closes
        // after any response.
        finish();
    }

    /**
     * 分享成功回调
     */
    private void callback(final BaseResp baseResp) {
        // The share source travels as JSON in the transaction field, so only a non-empty value is
        // parsed and reported.
        if (baseResp.transaction != null && !baseResp.transaction.isEmpty()) {
            Gson gson = new Gson();
            ShareSourceBean shareSourceBean = gson.fromJson(baseResp.transaction, ShareSourceBean.class);
            OtherShareCallbackRequest req = new OtherShareCallbackRequest();
            req.setType(shareSourceBean.getType());
            req.setObj_id(shareSourceBean.getObj_id());
            req.setShare_platform("微信");

            ApiHttpClient.callApi(this, req, new ApiCallback() {
                @Override
                public void onApiSuccess(BaseResponse response) {
                    // Broadcasts the raw transaction JSON, not the parsed bean.
                    sendBroadcast(baseResp.transaction);
                }

                @Override
                public void onApiError(BaseResponse response) {

                }

                @Override
                public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }
    }

    private void sendBroadcast(String transaction) {
        Intent intent = new Intent(BROADCAST_SHARE);
        intent.putExtra("transaction", transaction);
        sendBroadcast(intent);
    }
}
