/*
 * Shows an order's title and total price and starts a WeChat app payment for it. Tapping pay sends
 * the order id to the server, copies the returned result map into a PayReq with a JSON extData
 * naming the order, and hands it to the WeChat API. The screen then waits for a "broadcast.pay"
 * broadcast, which the payment success and failure screens send, and that broadcast closes it with
 * RESULT_OK. The receiver is registered in onCreate and unregistered in onDestroy, so it lives
 * exactly as long as the activity.
 */
package com.brimerex.biz.skill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.beans.OrderDetailBean;
import com.brimerex.beans.PayTransactionBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.GetOrderIdRequest;
import com.brimerex.webservice.GetOrderIdResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_pay_order)
public class PayOrderActivity extends BaseActivity {

    @ViewInject(R.id.tv_pay_money)
    TextView tv_pay_money;
    @ViewInject(R.id.tv_order_money)
    TextView tv_order_money;
    @ViewInject(R.id.tv_order_name)
    TextView tv_order_name;

    @ViewInject(R.id.cb_wechat)
    CheckBox cb_wechat;
    @ViewInject(R.id.cb_alipay)
    CheckBox cb_alipy;
    @ViewInject(R.id.layout_wechat)
    LinearLayout layout_wechat;
    @ViewInject(R.id.layout_apliay)
    LinearLayout layout_apliay;
    @ViewInject(R.id.btn_pay)
    Button btn_pay;
    /**
     * Order passed in the "data" extra. It supplies the price and title shown, the order id sent
     * to the server and the id placed in extData.
     */
    private OrderDetailBean mOrderDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderDetailBean = (OrderDetailBean) getIntent().getSerializableExtra("data");
        initTitle();
        updateView();
        // Paired with unregisterReceiver in onDestroy. Without that pairing, Android reports a
        // leaked receiver once the activity is destroyed.
        IntentFilter mFilter = new IntentFilter("broadcast.pay");
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void updateView() {
        // The same price is shown both as order amount and as amount to pay, with a currency
        // suffix appended. When no order was passed, nothing is filled in.
        if(mOrderDetailBean != null) {
            tv_order_money.setText(mOrderDetailBean.getTotal_price() + "元");
            tv_pay_money.setText(mOrderDetailBean.getTotal_price() + "元");
            tv_order_name.setText(mOrderDetailBean.getTitle());
        }
    }

    private void initTitle() {
        super.setLeft(0, "返回");
        super.setTitle("支付订单");
    }

    /**
     * The two payment rows act as a radio pair: tapping one checks its box and clears the other's.
     */
    @OnClick({R.id.layout_wechat, R.id.layout_apliay, R.id.btn_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_wechat:
                cb_alipy.setChecked(false);
                cb_wechat.setChecked(true);
                break;
            case R.id.layout_apliay:
                cb_alipy.setChecked(true);
                cb_wechat.setChecked(false);
                break;
            case R.id.btn_pay:
                getOrderID();
                break;
        }
    }

    /**
     * Asks the server for payment parameters for the current order. Only a successful API response
     * reaches payBtn; API and network errors just show a toast and leave the screen open.
     */
    private void getOrderID() {
        GetOrderIdRequest getOrderIdRequest = new GetOrderIdRequest();
        getOrderIdRequest.setBbs_order_id(mOrderDetailBean.getOrder_id());
        ApiHttpClient.callApi(this, getOrderIdRequest, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse t) {
                GetOrderIdResponse getOrderIdResponse = (GetOrderIdResponse) t;
                Log.e("=========", getOrderIdResponse.toString());
                payBtn(getOrderIdResponse);
            }

            @Override
            public void onApiError(BaseResponse t) {
                ToastUtils.showToast(t.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    /**
     * Each PayReq field is copied unchanged from the server's result by key, which keeps the
     * values consistent with the server-computed sign. Only appId comes from the local Constant.
     */
    private void payBtn(GetOrderIdResponse getOrderIdResponse) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        PayReq req = new PayReq();
        req.appId		= Constant.APP_ID;
        req.partnerId		= getOrderIdResponse.getResult().get("partnerid");
        req.prepayId		= getOrderIdResponse.getResult().get("prepay_id");
        req.packageValue	= getOrderIdResponse.getResult().get("package");
        req.nonceStr		= getOrderIdResponse.getResult().get("nonce_str");
        req.timeStamp		= getOrderIdResponse.getResult().get("timeStamp");
        req.sign			= getOrderIdResponse.getResult().get("sign");
        // extData holds JSON with the local order id and the server's out_trade_no, and the SDK
        // passes it back with the payment response.
        req.extData			= buildTransaction(mOrderDetailBean.getOrder_id(), getOrderIdResponse.getResult().get("out_trade_no"));
        msgApi.sendReq(req);
    }

    private String buildTransaction(int order_id,String order_no) {
        PayTransactionBean payTransactionBean = new PayTransactionBean();
        payTransactionBean.setOrder_id(order_id);
        payTransactionBean.setOrder_no(order_no);
        Gson gson = new Gson();
        String json = gson.toJson(payTransactionBean);
        return json;
    }


    /**
     * Any "broadcast.pay" broadcast closes this screen with RESULT_OK. The intent carries no
     * outcome, so the caller gets the same result after a success or a failure.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PayOrderActivity.this.setResult(RESULT_OK);
            PayOrderActivity.this.finish();
        }
    };
}
