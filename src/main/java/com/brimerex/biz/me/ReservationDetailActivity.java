/*
 * Shows one reservation order and lets the user cancel it. onCreate reads the order id from the
 * launching intent and wires the back, cancel and phone views. loadData then fetches the order
 * with the cached user's open_id; its success fills the text views and chains loadSchoolData,
 * which needs the loaded order's store id to fetch the store's phone number. A successful cancel
 * sets flag_refresh and reloads the order, and from then on both the back button and the back key
 * finish with RESULT_OK. The bean field stays null until the first order load succeeds.
 */
package com.brimerex.biz.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.beans.DeviceBean;
import com.brimerex.beans.ReservationOrderBean;
import com.brimerex.beans.StoreBean;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.StringUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherStoreDetailRequest;
import com.brimerex.webservice.OtherStoreDetailResponse;
import com.brimerex.webservice.StoreCancelOrderRequest;
import com.brimerex.webservice.StoreCancelOrderResponse;
import com.brimerex.webservice.StoreInfoOrderRequest;
import com.brimerex.webservice.StoreInfoOrderResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

@ContentView(R.layout.activity_reservation_detail)
public class ReservationDetailActivity extends BaseActivity {

    private static final String TAG = "ReservationDetailActivity";
    @ViewInject(R.id.backBtn)
    private TextView mBackBtn;
    @ViewInject(R.id.cancelBtn)
    private TextView mCancelBtn;
    @ViewInject(R.id.time)
    private TextView tvTime;
    @ViewInject(R.id.status)
    private TextView tvStatus;
    @ViewInject(R.id.school)
    private TextView tvSchool;
    @ViewInject(R.id.tel)
    private TextView tvTel;
    @ViewInject(R.id.purpose)
    private TextView tvPurpose;
    @ViewInject(R.id.content)
    private TextView tvContent;
    @ViewInject(R.id.peopleNum)
    private TextView tvPeopleNum;
    @ViewInject(R.id.deviceList)
    private TextView tvDeviceList;
    /**
     * Order id from the "order_id" extra; it is 0 when the extra is absent, and it is sent as-is
     * in both the fetch and the cancel requests.
     */
    private int mOrderId;
    /**
     * Last order returned by loadData; null until the first success, which is why the cancel
     * handler checks it before reading its status.
     */
    private ReservationOrderBean bean;
    /**
     * Store record filled by loadSchoolData; only its tel is shown on screen.
     */
    private StoreBean storeBean;

    /**
     * Set once a cancel succeeds and never cleared here; it decides whether leaving the screen
     * returns RESULT_OK.
     */
    private boolean flag_refresh;
    private String open_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId = getIntent().getIntExtra("order_id", 0);
        // Only the check below reads this extra; every request in this class takes open_id from
        // the cached user instead.
        open_id = getIntent().getStringExtra("open_id");
        flag_refresh = false;
        // When ADIWebUtils.isNvl returns false for the extra, the cancel button is hidden, so no
        // cancel can be started from this screen.
        if (!ADIWebUtils.isNvl(open_id)) {
            mCancelBtn.setVisibility(View.GONE);
        }
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag_refresh) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        // loadData is asynchronous, so the listeners below are bound before any order data exists;
        // the cancel handler's null check covers that gap.
        loadData();
        bindCancelBtn();
        bindPhoneBtn();
    }

    private void bindPhoneBtn() {
        tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is whatever tvTel shows at tap time; until loadSchoolData fills it,
                // that is the layout's initial text. ACTION_DIAL opens the dialer without placing
                // the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvTel.getText()));//跳转到拨号界面，同时传递电话号码
                startActivity(dialIntent);
            }
        });
    }

    private void bindCancelBtn() {
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the order has loaded there is nothing to cancel.
                if (bean == null) {
                    return;
                }
                // Statuses -1 and -3 get the already-cancelled message, and 5 and -2 get the
                // activity-time message; in both cases no request is sent. Any other status goes
                // to the server.
                if (bean.getStatus() == -1 || bean.getStatus() == -3) {
                    ToastUtils.showToast("订单已经取消");
                    return;
                }
                if (bean.getStatus() == 5 || bean.getStatus() == -2) {
                    ToastUtils.showToast("已到活动时间,无需进行取消");
                    return;
                }
                UserBean userBean = CacheUtils.getUser();
                StoreCancelOrderRequest req = new StoreCancelOrderRequest();
                req.setOrder_id(mOrderId);
                req.setOpen_id(userBean.getOpen_id());
                ApiHttpClient.callApi(ReservationDetailActivity.this, req, new ApiCallback() {
                    @Override
                    public void onApiSuccess(BaseResponse response) {
                        ToastUtils.showToast("取消订单成功");
                        // Reloading refreshes both bean and the status text, so a second tap
                        // checks the new status instead of the stale one.
                        flag_refresh = true;
                        loadData();
                    }

                    @Override
                    public void onApiError(BaseResponse response) {
                        // The error response is cast to the cancel response type to read its
                        // message.
                        StoreCancelOrderResponse resp = (StoreCancelOrderResponse) response;
                        ToastUtils.showToast(resp.getMessage());
                    }

                    @Override
                    public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ToastUtils.showToast("网络异常");
                    }
                });
            }
        });
    }

    /**
     * Fetches the order by mOrderId for the cached user and redraws every order field; it runs on
     * create and again after each successful cancel.
     */
    private void loadData() {
        UserBean user = CacheUtils.getUser();
        StoreInfoOrderRequest req = new StoreInfoOrderRequest();
        req.setOpen_id(user.getOpen_id());
        req.setOrder_id(mOrderId);
        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                StoreInfoOrderResponse resp = (StoreInfoOrderResponse) response;
                bean = resp.getResult();
                tvTime.setText(bean.getStart_date_str() + " - " + bean.getEnd_date_str());
                tvSchool.setText(bean.getStore_name());
                tvPurpose.setText(bean.getPurpose());
                tvContent.setText(bean.getContent());
                tvPeopleNum.setText(Integer.toString(bean.getPeople_num()));
                tvStatus.setText(bean.getStatus_str());
                // Device names are joined with commas, so devices named A and B show as "A,B"; an
                // empty list shows the placeholder text instead.
                ArrayList<String> deviceNames = new ArrayList<String>();
                for (DeviceBean deviceBean : bean.getDevices()) {
                    deviceNames.add(deviceBean.getName());
                }
                if (deviceNames.size() == 0) {
                    tvDeviceList.setText("无");
                } else {
                    tvDeviceList.setText(StringUtils.join(deviceNames, ","));
                }
                // Chained here rather than called from onCreate because the store request needs
                // bean's store id, which exists only after this response.
                loadSchoolData();
            }

            @Override
            public void onApiError(BaseResponse response) {
                StoreInfoOrderResponse resp = (StoreInfoOrderResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button: RESULT_OK is set only if a cancel succeeded, and all other keys
        // keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag_refresh) {
                setResult(Activity.RESULT_OK);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reached only from loadData's success path, so bean is already set when its store id is read.
     */
    private void loadSchoolData() {
        UserBean user = CacheUtils.getUser();
        OtherStoreDetailRequest req = new OtherStoreDetailRequest();
        req.setStore_id(bean.getStore_id());
        req.setOpen_id(user.getOpen_id());
        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                OtherStoreDetailResponse resp = (OtherStoreDetailResponse) response;
                storeBean = resp.getResult();
                tvTel.setText(storeBean.getTel());
            }

            @Override
            public void onApiError(BaseResponse response) {
                OtherStoreDetailResponse resp = (OtherStoreDetailResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking; onPause ends the same TAG page so each start is paired
        // with an end.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
