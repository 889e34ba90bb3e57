/*
 * Screen shown after a failed payment for the order id passed as "order_id", which is 0 if absent.
 * Cancel just closes it. Order details either finishes, when the application-wide bundle map holds
 * Constant.KEY_ORDER_DETAIL, or opens OrderDatilActivity with the id. Either way it then
 * broadcasts "broadcast.pay", which makes a waiting PayOrderActivity finish with RESULT_OK.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.biz.me.OrderDatilActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.common.MyApplication;

@ContentView(R.layout.activity_payment_failure)
public class PaymentFailureActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.paymentfailure_cancelorder)
    private Button cancleorder;
    @ViewInject(R.id.paymentfailure_orderdetails)
    private Button orderdetails;
    private int mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId =  getIntent().getIntExtra("order_id",0) ;

        initTitle();
        initView();
    }

    private void initTitle() {
        super.setLeft(0, "返回");
        super.setTitle("支付订单");
    }

    private void initView() {
        cancleorder.setOnClickListener(this);
        orderdetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paymentfailure_cancelorder:
                finish();
                break;
            case R.id.paymentfailure_orderdetails:
                // The key is a one-shot flag. When present it is removed and this screen finishes
                // instead of starting a new detail screen, so a second tap would take the other
                // branch.
                if(MyApplication.getInstance().getBundleMap().containsKey(Constant.KEY_ORDER_DETAIL))
                {
                    MyApplication.getInstance().getBundleMap().remove(Constant.KEY_ORDER_DETAIL);
                    finish();
                }else
                {
                    Intent mIntent = new Intent(this, OrderDatilActivity.class);
                    mIntent.putExtra("id",mOrderId);
                    startActivity(mIntent);
                }
                Intent intent = new Intent("broadcast.pay");
                sendBroadcast(intent);
                break;
        }
    }
}
