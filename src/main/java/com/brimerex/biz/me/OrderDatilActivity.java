/*
 * Shows a single order fetched from the server by id and offers the actions that fit its status
 * and the current user's role. loadData requests the order and stores the result in
 * mOrderDetailBean. updateView then fills the goods, buyer, seller and order sections. initStatus
 * picks a per-status method that sets the status label and rebinds the operation-bar buttons.
 * Button actions either call the server and re-render from the returned order, start a child
 * screen whose RESULT_OK triggers a reload, or send a payment request whose "broadcast.pay"
 * broadcast triggers a reload. refresh_flag records that the order may have changed, so closing
 * the screen then reports RESULT_OK to the caller.
 */
package com.brimerex.biz.me;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.beans.OrderDetailBean;
import com.brimerex.beans.PayTransactionBean;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.common.MyApplication;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ImageHelper;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.CustomDialog;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.GetOrderIdRequest;
import com.brimerex.webservice.GetOrderIdResponse;
import com.brimerex.webservice.OrderInfoRequest;
import com.brimerex.webservice.OrderInfoResponse;
import com.brimerex.webservice.SwapConfirmDeliveryRequest;
import com.brimerex.webservice.SwapConfirmDeliveryResponse;
import com.brimerex.webservice.SwapFinishRequest;
import com.brimerex.webservice.SwapFinishResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

/**
 * 订单详情
 */
@ContentView(R.layout.activity_order_datail)
public class OrderDatilActivity extends BaseActivity {

    /**
     * Request codes for the child screens. onActivityResult reloads the order when any of these
     * four returns RESULT_OK.
     */
    public static final int CANCEL_ORDER_ACTIVITY_REQ = 1;
    public static final int EVALUATE_SKILL_REQ = 2;
    public static final int APPLY_REFUND_ACTIVITY_REQ = 3;
    public static final int PROCESS_REFUND_ACTIVITY_REQ = 4;

    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    @ViewInject(R.id.iv_good)
    RoundedImageView ivGood;
    @ViewInject(R.id.tv_good_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_service_mode)
    TextView tvServiceMode;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.tv_count)
    TextView tvCount;
    @ViewInject(R.id.tv_total_price)
    TextView tvTotalPrice;
    @ViewInject(R.id.avatar)
    ImageView ivAvatar;
    @ViewInject(R.id.iv_phone)
    ImageView ivPhone;
    @ViewInject(R.id.tv_nick_name)
    TextView tvNickname;
    @ViewInject(R.id.tv_contact_name)
    TextView tvContactName;
    @ViewInject(R.id.tv_contact_phone)
    TextView tvContactPhone;
    @ViewInject(R.id.tv_contact_time)
    TextView tvContactTime;
    @ViewInject(R.id.tv_contact_address)
    TextView tv_contact_address;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    @ViewInject(R.id.tv_order_number)
    TextView tvOrderNumber;
    @ViewInject(R.id.tv_order_time)
    TextView tvOrderTime;
    /**
     * The two operation bars. The one-column bar holds a single button and the two-column bar
     * holds left and right buttons. Each status method shows at most one bar and reassigns its
     * button text and listener.
     */
    @ViewInject(R.id.op_bar_one_col)
    LinearLayout llOpBarOneCol;
    @ViewInject(R.id.op_bar_one_btn)
    Button bOpBarOneBtn;
    @ViewInject(R.id.op_bar_two_col)
    LinearLayout llOpBarTwoCol;
    @ViewInject(R.id.op_bar_right_btn)
    Button bOpBarRightBtn;
    @ViewInject(R.id.op_bar_left_btn)
    Button bOpBarLeftBtn;
    @ViewInject(R.id.layout_address)
    LinearLayout layout_address;
    @ViewInject(R.id.layout_time)
    LinearLayout layout_time;
    @ViewInject(R.id.layout_reason)
    LinearLayout layout_reason;

    /**
     * Read from the "id" extra, and 0 when it is absent. It is sent in every OrderInfoRequest and
     * passed on to the evaluation and refund-processing screens.
     */
    private int mOrderId;
    /**
     * Null until the first successful load. updateView skips every detail section while it is
     * null.
     */
    private OrderDetailBean mOrderDetailBean;
    private Dialog mLoadingDialog;
    /**
     * The cached user. Its open_id is compared with the order owner's open_id to decide whether
     * the viewer is the seller or the buyer.
     */
    private UserBean mUser;
    /**
     * Set when the user starts an action that may change the order. On leaving, it makes the
     * screen return RESULT_OK instead of the default result.
     */
    private boolean refresh_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh_flag = false;
        mOrderId = getIntent().getIntExtra("id", 0);
        mUser = CacheUtils.getUser();
        mLoadingDialog = CustomDialog.createLoadingDialog(this);
        // Payment results arrive as this broadcast, and the receiver only calls loadData. The
        // registration is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter("broadcast.pay");
        registerReceiver(mBroadcastReceiver, filter);
        // The bean is still null here, so this call only sets the back label and the title; the
        // detail sections are filled once loadData succeeds.
        updateView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog, which a pending request or a delayed dismiss may still be
        // showing, before the receiver is removed.
        mLoadingDialog.dismiss();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The four checks behave the same way. Any child screen that returns RESULT_OK marks the
        // order as changed and refetches it; other results are ignored.
        if (requestCode == CANCEL_ORDER_ACTIVITY_REQ && resultCode == RESULT_OK) {
            refresh_flag = true;
            loadData();
        }
        if (requestCode == EVALUATE_SKILL_REQ && resultCode == RESULT_OK) {
            refresh_flag = true;
            loadData();
        }
        if (requestCode == APPLY_REFUND_ACTIVITY_REQ && resultCode == RESULT_OK) {
            refresh_flag = true;
            loadData();
        }
        if (requestCode == PROCESS_REFUND_ACTIVITY_REQ && resultCode == RESULT_OK) {
            refresh_flag = true;
            loadData();
        }
    }

    /**
     * The order of the init calls matters. initBuyerInfo writes the contact name and phone from
     * the order fields, and initGoodsInfo then overwrites both with the order user's nick and
     * mobile when swap_type is 3. initStatus runs last, so the buttons match the freshly loaded
     * status.
     */
    private void updateView() {

        super.setLeft(0, "返回");
        super.setTitle("订单详情");

        if (mOrderDetailBean != null) {
            initBuyerInfo();
            initSellerInfo();
            initOrderInfo();
            initGoodsInfo();
            initStatus();
        }
    }

    private void initGoodsInfo() {
        // Only the first small image is shown. With an empty list, ivGood keeps whatever it showed
        // before.
        if (mOrderDetailBean.getImgs_small().size() > 0) {
            ImageHelper.displayImage(mOrderDetailBean.getImgs_small().get(0).getImg_url(), ivGood);
        }
        tvTitle.setText(mOrderDetailBean.getTitle());
        // swap_type 1, 2 and 3 get the door-service, express-delivery and online-service labels,
        // the same labels initBuyerInfo sets. Any other value leaves the label as it was.
        switch (mOrderDetailBean.getSwap_type()) {
            case 1:
                tvServiceMode.setText("上门服务");
                break;
            case 2:
                tvServiceMode.setText("快递寄送");
                break;
            case 3:
                tvServiceMode.setText("线上服务");
                tvContactName.setText(mOrderDetailBean.getOrder_user().getNick());
                tvContactPhone.setText(mOrderDetailBean.getOrder_user().getMobile());
                break;
        }
        // For example, order_price 50 with unit "次" shows "50元/次", and total_price 150 shows
        // "150元".
        tvPrice.setText(mOrderDetailBean.getOrder_price() + "元/" + mOrderDetailBean.getUnit());
        tvCount.setText(mOrderDetailBean.getNum() + "");
        tvTotalPrice.setText(mOrderDetailBean.getTotal_price() + "元");
    }

    private void initSellerInfo() {
        ImageHelper.displayCircleAvatar(mOrderDetailBean.getUser().getAvatar(), ivAvatar);
        tvNickname.setText(mOrderDetailBean.getUser().getNick());

        // Rebinding on every render replaces the previous listener, so onPhoneClick always reads
        // the latest bean.
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneClick();
            }
        });

    }

    private void initBuyerInfo() {

        tvContactName.setText(mOrderDetailBean.getName());
        tvContactPhone.setText(mOrderDetailBean.getTel());
        tvContactTime.setText(mOrderDetailBean.getService_time());
        tv_contact_address.setText(mOrderDetailBean.getAddress());

        // Visibility by swap_type: 1 shows both the address and time rows, 2 shows only the
        // address row, and 3 shows only the time row. Other values leave both rows unchanged.
        switch (mOrderDetailBean.getSwap_type()) {
            case 1:
                tvServiceMode.setText("上门服务");
                layout_address.setVisibility(View.VISIBLE);
                layout_time.setVisibility(View.VISIBLE);
                break;
            case 2:
                layout_address.setVisibility(View.VISIBLE);
                layout_time.setVisibility(View.GONE);
                tvServiceMode.setText("快递寄送");
                break;
            case 3:
                layout_address.setVisibility(View.GONE);
                layout_time.setVisibility(View.VISIBLE);
                tvServiceMode.setText("线上服务");
                break;
        }
    }

    private void initOrderInfo() {
        tvOrderNumber.setText(mOrderDetailBean.getOrder_id() + "");
        tvOrderTime.setText(mOrderDetailBean.getOrder_created_at());


    }

    /**
     * Statuses 2 and 3 share the paid view. A status code not listed here leaves the previous
     * label and bars on screen.
     */
    private void initStatus() {
        switch (mOrderDetailBean.getOrder_status()) {
            //已取消
            case -1:
                hasCancel();
                break;
            //买家已申请退款
            case -2:
                hasApplyRefund();
                break;
            //已同意退款
            case -3:
                hasAgreeRefund();
                break;
            //已退款
            case -4:
                hasRefund();
                break;
            //卖家拒绝退款
            case -5:
                hasRejectRefund();
                break;
            //待付款
            case 1:
                waitPay();
                break;
            //已付款
            case 2:
            case 3:
                hasPay();
                break;
            //已发货
            case 4:
                hasDeliver();
                break;
            //已完成
            case 5:
                hasFinish();
                break;
        }
    }

    //待支付
    private void waitPay() {
        tvStatus.setText("待支付");
        tvStatus.setTextColor(getResources().getColor(R.color.text_gray));
        // The viewer is the seller when their open_id equals the order owner's; mUser and its
        // open_id must be non-null here. The seller gets no buttons while payment is pending, and
        // the buyer gets cancel on the left and pay-now on the right.
        if (mUser.getOpen_id().equals(mOrderDetailBean.getUser().getOpen_id())) {
            //卖家
            llOpBarOneCol.setVisibility(View.GONE);
            llOpBarTwoCol.setVisibility(View.GONE);
        } else {
            //买家
            llOpBarOneCol.setVisibility(View.GONE);
            llOpBarTwoCol.setVisibility(View.VISIBLE);
            bOpBarLeftBtn.setText("取消订单");
            bOpBarLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelOrderClick();
                }
            });
            bOpBarRightBtn.setText("立即支付");
            bOpBarRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPayOrderClick();
                }
            });
        }
    }

    //已付款
    private void hasPay() {
        tvStatus.setText("已付款");
        tvStatus.setTextColor(getResources().getColor(R.color.text_red));
        // The seller gets one button, labelled confirm-delivery for express orders (swap_type 2)
        // and confirm-service otherwise; both call onConfirmClick. The buyer gets one refund
        // button.
        if (mUser.getOpen_id().equals(mOrderDetailBean.getUser().getOpen_id())) {
            //卖家
            llOpBarOneCol.setVisibility(View.VISIBLE);
            llOpBarTwoCol.setVisibility(View.GONE);
            if (mOrderDetailBean.getSwap_type() == 2) {
                bOpBarOneBtn.setText("确认发货");
            } else {
                bOpBarOneBtn.setText("确认服务");
            }
            bOpBarOneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick();
                }
            });
        } else {
            //买家
            llOpBarOneCol.setVisibility(View.VISIBLE);
            llOpBarTwoCol.setVisibility(View.GONE);
            bOpBarOneBtn.setText("申请退款");
            bOpBarOneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onApplyRefundClick();
                }
            });
        }

    }

    //快递寄送 --已发货, 其他 --已服务
    private void hasDeliver() {
        // Express orders read as shipped, and every other swap_type reads as served.
        if (mOrderDetailBean.getSwap_type() == 2) {
            tvStatus.setText("已发货");
        } else {
            tvStatus.setText("已服务");
        }

        tvStatus.setTextColor(getResources().getColor(R.color.text_red));
        if (mUser.getOpen_id().equals(mOrderDetailBean.getUser().getOpen_id())) {
            //卖家
            llOpBarOneCol.setVisibility(View.GONE);
            llOpBarTwoCol.setVisibility(View.GONE);
        } else {
            //买家
            llOpBarOneCol.setVisibility(View.GONE);
            llOpBarTwoCol.setVisibility(View.VISIBLE);
            bOpBarLeftBtn.setText("申请退款");
            bOpBarLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onApplyRefundClick();
                }
            });
            // The buyer's right button confirms receipt or service and completes the order through
            // onFinishClick, while the left button requests a refund.
            if (mOrderDetailBean.getSwap_type() == 2) {
                bOpBarRightBtn.setText("确认收货");
            } else {
                bOpBarRightBtn.setText("确认服务");
            }

            bOpBarRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFinishClick();
                }
            });
        }
    }

    private void hasFinish() {
        // A reason_num above 0 is treated as already evaluated. It changes the label and also
        // hides the buyer's evaluate button below.
        if (mOrderDetailBean.getReason_num() > 0) {
            tvStatus.setText("已评价");
        } else {
            tvStatus.setText("已完成");
        }

        tvStatus.setTextColor(getResources().getColor(R.color.text_red));
        if (mUser.getOpen_id().equals(mOrderDetailBean.getUser().getOpen_id())) {
            //卖家
            llOpBarOneCol.setVisibility(View.GONE);
            llOpBarTwoCol.setVisibility(View.GONE);
        } else {
            //买家
            if (mOrderDetailBean.getReason_num() > 0) {
                llOpBarOneCol.setVisibility(View.GONE);
                llOpBarTwoCol.setVisibility(View.GONE);
            } else {
                //未评价
                llOpBarOneCol.setVisibility(View.VISIBLE);
                llOpBarTwoCol.setVisibility(View.GONE);
                bOpBarOneBtn.setText("评价");
                bOpBarOneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClick();
                    }
                });
            }
        }
    }

    //已取消
    private void hasCancel() {

        // A cancelled order shows no buttons for either role. It reveals the reason row, which
        // nothing else in this class hides again.
        tvStatus.setText("已取消");
        tvStatus.setTextColor(getResources().getColor(R.color.text_gray));
        llOpBarOneCol.setVisibility(View.GONE);
        llOpBarTwoCol.setVisibility(View.GONE);
        layout_reason.setVisibility(View.VISIBLE);
        tv_reason.setText(mOrderDetailBean.getReason());

    }

    //买家已申请退款
    private void hasApplyRefund() {
        tvStatus.setText("买家已申请退款");
        tvStatus.setTextColor(getResources().getColor(R.color.text_red));
        // Only the seller can act here, through one button that opens the refund-processing
        // screen. The buyer sees no bar.
        if (mUser.getOpen_id().equals(mOrderDetailBean.getUser().getOpen_id())) {
            //卖家
            llOpBarOneCol.setVisibility(View.VISIBLE);
            llOpBarTwoCol.setVisibility(View.GONE);
            bOpBarOneBtn.setText("处理退款");
            bOpBarOneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProcessRefundClick();
                }
            });
        } else {
            //买家
            llOpBarOneCol.setVisibility(View.GONE);
            llOpBarTwoCol.setVisibility(View.GONE);
        }
    }

    //已同意退款
    private void hasAgreeRefund() {
        // Statuses -3, -4 and -5 show the same single view-reason button to both roles and differ
        // only in the label.
        tvStatus.setText("退款已受理");
        tvStatus.setTextColor(getResources().getColor(R.color.text_red));
        llOpBarOneCol.setVisibility(View.VISIBLE);
        llOpBarTwoCol.setVisibility(View.GONE);
        bOpBarOneBtn.setText("查看原因");
        bOpBarOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenRefundReasonClick();
            }
        });
    }

    //已退款
    private void hasRefund() {
        tvStatus.setText("已退款");
        tvStatus.setTextColor(getResources().getColor(R.color.text_red));
        llOpBarOneCol.setVisibility(View.VISIBLE);
        llOpBarTwoCol.setVisibility(View.GONE);
        bOpBarOneBtn.setText("查看原因");
        bOpBarOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenRefundReasonClick();
            }
        });
    }

    //卖家拒绝退款
    private void hasRejectRefund() {
        tvStatus.setText("拒绝退款");
        tvStatus.setTextColor(getResources().getColor(R.color.text_red));
        llOpBarOneCol.setVisibility(View.VISIBLE);
        llOpBarTwoCol.setVisibility(View.GONE);
        bOpBarOneBtn.setText("查看原因");
        bOpBarOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenRefundReasonClick();
            }
        });
    }

    /**
     * Used for the first load, after child screens return RESULT_OK and on the payment broadcast.
     * On success it replaces the whole bean and re-renders. On either error it shows a toast,
     * closes the dialog at once and keeps the old bean.
     */
    private void loadData() {
        OrderInfoRequest request = new OrderInfoRequest();
        request.setOrder_id(mOrderId);
        mLoadingDialog.show();
        ApiHttpClient.callApi(this, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                OrderInfoResponse orderInfoResponse = (OrderInfoResponse) response;
                mOrderDetailBean = orderInfoResponse.getResult();
                updateView();

                // On success the dialog stays up for 1000 ms after rendering; the error paths
                // dismiss it immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                    }
                }, 1000L);
            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
                mLoadingDialog.dismiss();
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("哎呀, 网络不太好噢");
                mLoadingDialog.dismiss();
            }
        });
    }

    private void onPhoneClick() {
        Intent intent;
        // The seller dials the order user's mobile for online orders (swap_type 3) and the order's
        // tel field otherwise. The buyer dials the seller's mobile. ACTION_DIAL opens the dialer
        // with the number filled in rather than placing the call.
        if (mUser.getOpen_id().equals(mOrderDetailBean.getUser().getOpen_id())) {
            //我是卖家, 联系买家
            //线上服务联系下单用户
            if (mOrderDetailBean.getSwap_type()==3){
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderDetailBean.getOrder_user().getMobile()));
            }else {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderDetailBean.getTel()));
            }
        } else {
            //我是买家, 联系卖家
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderDetailBean.getUser().getMobile()));
        }
        startActivity(intent);
    }

    /**
     * 待支付, 点击 --取消订单
     */
    private void onCancelOrderClick() {
        // The flag is set before the screen opens, so leaving reports RESULT_OK even if cancelling
        // is abandoned.
        refresh_flag = true;
        Intent intent = new Intent(this, CancelOrderActivity.class);
        intent.putExtra("order_id", mOrderDetailBean.getOrder_id());
        startActivityForResult(intent, CANCEL_ORDER_ACTIVITY_REQ);
    }

    /**
     * 待支付 , 点击 -- 立即支付
     */
    private void onPayOrderClick() {
        // The server returns the payment parameters as a keyed result (partnerid, prepay_id,
        // package, nonce_str, timeStamp, sign, out_trade_no). These are copied into a PayReq. No
        // loading dialog is shown, and errors only show a toast.
        refresh_flag = true;
        GetOrderIdRequest orderIdRequest = new GetOrderIdRequest();
        orderIdRequest.setBbs_order_id(mOrderDetailBean.getOrder_id());

        ApiHttpClient.callApi(this, orderIdRequest, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {

                GetOrderIdResponse resp = (GetOrderIdResponse) response;
                PayTransactionBean payTransactionBean = new PayTransactionBean();
                payTransactionBean.setOrder_id(mOrderDetailBean.getOrder_id());
                payTransactionBean.setOrder_no(resp.getResult().get("out_trade_no"));
                Gson gson = new Gson();
                // The order id and out_trade_no travel as JSON in the request's extData, so they
                // come back with the payment result.
                String json = gson.toJson(payTransactionBean);

                // No app id is given to the factory; the id is set on the request itself from
                // Constant.APP_ID.
                IWXAPI api = WXAPIFactory.createWXAPI(OrderDatilActivity.this, null);
                PayReq request = new PayReq();
                request.appId = Constant.APP_ID;
                request.partnerId = resp.getResult().get("partnerid");
                request.prepayId = resp.getResult().get("prepay_id");
                request.packageValue = resp.getResult().get("package");
                request.nonceStr = resp.getResult().get("nonce_str");
                request.timeStamp = resp.getResult().get("timeStamp");
                request.sign = resp.getResult().get("sign");
                request.extData = json;
                api.sendReq(request);
                // After the request is sent, a marker value is stored under KEY_ORDER_DETAIL in
                // the application-wide bundle map.
                MyApplication.getInstance().getBundleMap().put(Constant.KEY_ORDER_DETAIL, Constant.VALUE_ORDER_DETAIL);
            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }


    /**
     * 申请退款, 点击 -- 申请退款
     */
    private void onApplyRefundClick() {
        // The order's total price is passed as "money" to the refund screen.
        refresh_flag = true;
        Intent intent = new Intent(this, ApplyRefundActivity.class);
        intent.putExtra("order_id", mOrderDetailBean.getOrder_id());
        intent.putExtra("money", mOrderDetailBean.getTotal_price());
        startActivityForResult(intent, APPLY_REFUND_ACTIVITY_REQ);
    }

    /**
     * 已付款, 点击 -- 确认发货
     */
    private void onConfirmClick() {
        // The server returns the updated order, so the view is re-rendered from the response
        // without calling loadData.
        refresh_flag = true;
        SwapConfirmDeliveryRequest swapConfirmDeliveryRequest = new SwapConfirmDeliveryRequest();
        swapConfirmDeliveryRequest.setOrder_id(mOrderDetailBean.getOrder_id());
        swapConfirmDeliveryRequest.setOpen_id(mUser.getOpen_id());
        mLoadingDialog.show();
        ApiHttpClient.callApi(this, swapConfirmDeliveryRequest, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                SwapConfirmDeliveryResponse resp = (SwapConfirmDeliveryResponse) response;
                mOrderDetailBean = resp.getResult();
                updateView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                    }
                }, 1000L);
            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
                mLoadingDialog.dismiss();
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
                mLoadingDialog.dismiss();
            }
        });

    }

    /**
     * 已发货, 点击 -- 完成
     */
    private void onFinishClick() {
        // Like onConfirmClick, this re-renders from the returned order. It then opens the
        // evaluation screen at once, and a RESULT_OK from that screen reloads the order through
        // EVALUATE_SKILL_REQ.
        refresh_flag = true;
        SwapFinishRequest request = new SwapFinishRequest();
        request.setOrder_id(mOrderDetailBean.getOrder_id());
        request.setOpen_id(mUser.getOpen_id());
        mLoadingDialog.show();
        ApiHttpClient.callApi(this, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                SwapFinishResponse resp = (SwapFinishResponse) response;
                mOrderDetailBean = resp.getResult();
                updateView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                    }
                }, 1000L);
                onCommentClick();
            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
                mLoadingDialog.dismiss();
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 已完成, 点击 -- 评论
     */
    private void onCommentClick() {
        // The intent's mOrderId is passed here, while the cancel and refund-apply screens get the
        // bean's order_id. This method does not set refresh_flag itself.
        Intent intent = new Intent(this, EvaluateSkillActivity.class);
        intent.putExtra("order_id", mOrderId);
        startActivityForResult(intent, EVALUATE_SKILL_REQ);
    }

    /**
     * 买家已申请退款, 点击 -- 处理退款
     */
    private void onProcessRefundClick() {
        // Passes the buyer's reason and any rejection reason along with the amount, so the seller
        // can decide on the refund.
        refresh_flag = true;
        Intent intent = new Intent(this, ProcessRefundActivity.class);
        intent.putExtra("order_id", mOrderId);
        intent.putExtra("money", mOrderDetailBean.getTotal_price());
        intent.putExtra("reason", mOrderDetailBean.getReason());
        intent.putExtra("refuse_reason", mOrderDetailBean.getReject_reason());
        startActivityForResult(intent, PROCESS_REFUND_ACTIVITY_REQ);
    }

    /**
     * 点击 -- 查看原因, 进入退款原因页
     */
    private void onOpenRefundReasonClick() {
        // Started without a request code, so returning from the reason screen does not reload the
        // order.
        Intent intent = new Intent(this, RefundInfoActivity.class);
        intent.putExtra("money", mOrderDetailBean.getTotal_price());
        intent.putExtra("reason", mOrderDetailBean.getReason());
        intent.putExtra("tel400", mOrderDetailBean.getTel400());
        intent.putExtra("tel_msg", mOrderDetailBean.getTel_msg());
        intent.putExtra("refuse_reason", mOrderDetailBean.getReject_reason());
        startActivity(intent);
    }

    /**
     * Any "broadcast.pay" broadcast reloads the order; the intent's contents are not inspected.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    /**
     * Handles the title bar's back label, which behaves the same as the hardware back key below.
     */
    @OnClick({R.id.tv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // Without the flag, the caller receives the default canceled result.
                if (refresh_flag) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key once the screen has finished itself. Other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (refresh_flag) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
