/*
 * Receives the WeChat pay result that the WeChat app hands back through an Intent. onCreate builds
 * an IWXAPI and lets handleIntent call onReq or onResp. onResp reads the order id out of the
 * returned extData, opens the success or failure screen, and then finishes in every case, so the
 * activity is never left open.
 */
package com.brimerex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.brimerex.beans.PayTransactionBean;
import com.brimerex.biz.skill.PaymentFailureActivity;
import com.brimerex.biz.skill.PaymentSuccessActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 功能:  接收微信支付结果回调为微信提供的Activity
 * The PayReq's extData (PayTransactionBean JSON from PayOrderActivity / OrderDatilActivity) comes
 * back in the PayResp. A paid answer opens PaymentSuccessActivity, any other PaymentFailureActivity,
 * each with the extra order_id.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // Finishes at once when the SDK cannot handle the Intent, since then no callback will
        // come.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp) {
            // Stays 0 when extData is missing or has no order id; the result screen still opens,
            // with 0.
            int orderId = 0;
            String extData = ((PayResp) baseResp).extData;
            if (extData != null && !extData.isEmpty()) {
                PayTransactionBean payTransactionBean = new Gson().fromJson(extData, PayTransactionBean.class);
                if (payTransactionBean != null) {
                    orderId = payTransactionBean.getOrder_id();
                }
            }
            Intent intent = new Intent(this, baseResp.errCode == BaseResp.ErrCode.ERR_OK
                    ? PaymentSuccessActivity.class : PaymentFailureActivity.class);
            intent.putExtra("order_id", orderId);
            startActivity(intent);
        }
        // Runs for every response, whether or not it is a pay response.
        finish();
    }
}
