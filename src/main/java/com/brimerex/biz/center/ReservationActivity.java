/*
 * Lets a user book a venue: it shows the chosen store, loads its bookable time slots and
 * equipment, and then submits a reservation. Start and end times are picked from a two-level
 * date/slot picker filled from the store timeline API. Each time view keeps its readable label as
 * text and the value sent to the server as its tag. Picking a different store in
 * SelectCenterActivity clears both times and reloads the store details. Saving runs two calls in
 * order: create an order, then confirm it with the order id that comes back, the form fields and
 * the checked devices.
 */
package com.brimerex.biz.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.beans.DeviceBean;
import com.brimerex.beans.PickerBean;
import com.brimerex.beans.ReservationOrderBean;
import com.brimerex.beans.StoreBean;
import com.brimerex.beans.TimelineDateBean;
import com.brimerex.beans.TimelineTimeBean;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.StringUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherConfirmOrderRequest;
import com.brimerex.webservice.OtherConfirmOrderResponse;
import com.brimerex.webservice.OtherCreateOrderRequest;
import com.brimerex.webservice.OtherCreateOrderResponse;
import com.brimerex.webservice.OtherStoreDetailRequest;
import com.brimerex.webservice.OtherStoreDetailResponse;
import com.brimerex.webservice.StoreTimelineRequest;
import com.brimerex.webservice.StoreTimelineResponse;
import com.umeng.analytics.MobclickAgent;
import com.wefika.flowlayout.FlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_reservation)
public class ReservationActivity extends BaseActivity {

    /**
     * Page name reported to the analytics calls in onResume and onPause.
     */
    private static final String TAG = "ReservationActivity";

    @ViewInject(R.id.backBtn)
    private TextView tvBackBtn;

    @ViewInject(R.id.school)
    private TextView tvSchool;

    @ViewInject(R.id.startTime)
    private TextView tvStartTime;

    @ViewInject(R.id.endTime)
    private TextView tvEndTime;

    @ViewInject(R.id.save)
    private TextView tvSave;

    @ViewInject(R.id.deviceList)
    private FlowLayout flDeviceList;

    @ViewInject(R.id.tel)
    private TextView tvTel;

    @ViewInject(R.id.people_num)
    private TextView tvPeopleNum;

    @ViewInject(R.id.purpose)
    private TextView tvPurpose;

    @ViewInject(R.id.content)
    private TextView tvContent;

    /**
     * Details of the current store from the last successful loadStoreData; rebuildStoreInfo reads
     * its device list and phone number.
     */
    private StoreBean storeBean;

    /**
     * A value of 0 means no store is chosen; it comes from the launching intent's "store_id"
     * extra, which defaults to 0, and verifyForm rejects it.
     */
    private int mStoreId;
    private String mStoreName;

    /**
     * Built once in onCreate and reused for both time views; loadPickerData refills its data and
     * swaps its select listener on every open.
     */
    OptionsPickerView pvOptions;
    /**
     * Parallel lists: timeItems.get(i) holds the free slots for dateItems.get(i), so an index
     * chosen on the first wheel is valid in both.
     */
    private ArrayList<PickerBean> dateItems = new ArrayList<>();
    private ArrayList<ArrayList<PickerBean>> timeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Set the store id and name before the first loadStoreData, which sends mStoreId.
        mStoreId = getIntent().getIntExtra("store_id", 0);
        mStoreName = getIntent().getStringExtra("store_name");
        tvSchool.setText(mStoreName);

        // 绑定返回按钮事件
        bindBackBtn();

        // 绑定时间选择器
        bindTimeBtn();

        // 绑定学校选择器
        bindSchoolBtn();

        // 绑定点击电话事件
        bindTelBtn();

        pvOptions = new OptionsPickerView(this);
        loadStoreData();

        bindSaveBtn();
    }

    private void bindSaveBtn() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
    }

    /**
     * Checks fields in a fixed order and shows only the first failure, so an empty form reports
     * the missing time first. Times are checked through their tags, not their visible text.
     */
    private boolean verifyForm() {
        boolean flag = false;
        if (tvStartTime.getTag() == null || tvEndTime.getTag() == null ) {
            ToastUtils.showToast("请选择时间");
        }else if(! (mStoreId != 0)) {
            ToastUtils.showToast("请选择预约场地");
        } else if(tvPurpose.getText().toString().equals("")) {
            ToastUtils.showToast("请填写活动目的");
        } else if(tvContent.getText().toString().equals("")) {
            ToastUtils.showToast("请填写活动内容");
        } else if(tvPeopleNum.getText().toString().equals("")) {
            ToastUtils.showToast("请填写活动人数");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * First step of saving: it sends only the time range, store and user open id. A successful
     * reply carries the order that confirmOrder completes; on an API error the server message is
     * shown and nothing else runs.
     */
    private void createOrder() {
        if (! verifyForm())
            return ;

        final UserBean user = CacheUtils.getUser();
        OtherCreateOrderRequest req = new OtherCreateOrderRequest();
        req.setStart_datetime(tvStartTime.getTag().toString());
        req.setEnd_datetime(tvEndTime.getTag().toString());
        req.setStore_id(mStoreId);
        req.setOpen_id(user.getOpen_id());

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                OtherCreateOrderResponse resp = (OtherCreateOrderResponse) response;
                confirmOrder(resp.getResult());
            }

            @Override
            public void onApiError(BaseResponse response) {
                OtherCreateOrderResponse resp = (OtherCreateOrderResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });

    }

    /**
     * Second step: it repeats the time range, store and open id, adds the order id from
     * createOrder plus purpose, content, headcount and devices. A successful reply closes the
     * screen.
     */
    private void confirmOrder(ReservationOrderBean bean) {
        UserBean user = CacheUtils.getUser();
        OtherConfirmOrderRequest req = new OtherConfirmOrderRequest();
        req.setStart_datetime(tvStartTime.getTag().toString());
        req.setEnd_datetime(tvEndTime.getTag().toString());
        req.setStore_id(mStoreId);
        req.setOpen_id(user.getOpen_id());
        req.setOrder_id(bean.getOrder_id());
        req.setPurpose(tvPurpose.getText().toString());
        req.setContent(tvContent.getText().toString());
        // verifyForm has already ensured this text is not empty.
        req.setPeople_num(Integer.parseInt(tvPeopleNum.getText().toString()));
        req.setRemark("");

        // 获取选择的设备
        ArrayList<String> checkedIdList = new ArrayList<>();
        // Every child is cast to CheckBox, which holds because rebuildStoreInfo adds nothing else
        // to this layout.
        for (int i=0;i<flDeviceList.getChildCount();i++) {
            CheckBox checkBox = (CheckBox) flDeviceList.getChildAt(i);
            if (checkBox.isChecked())
                checkedIdList.add(checkBox.getTag().toString());
        }
        // Device ids from the checkbox tags are joined with commas; if the boxes for ids 3 and 7
        // are checked, the value is "3,7", and with none checked the list is empty.
        req.setDevices(StringUtils.join(checkedIdList, ","));

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                final OtherConfirmOrderResponse response1 = (OtherConfirmOrderResponse)response;
                ToastUtils.showToast("感谢您的预约请等待审核");
                ReservationActivity.this.finish();
            }

            @Override
            public void onApiError(BaseResponse response) {
                OtherConfirmOrderResponse resp = (OtherConfirmOrderResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    private void bindTelBtn() {
        tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer with the store number already filled in, without placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvTel.getText()));
                startActivity(intent);
            }
        });
    }

    private void bindSchoolBtn() {
        tvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReservationActivity.this, SelectCenterActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; a cancel or back press in the selector gives a result other
        // than RESULT_OK and leaves everything as it was.
        if (resultCode == RESULT_OK) {
            // If the extra is missing, the current store id is kept.
            mStoreId = data.getIntExtra("store_id", mStoreId);
            mStoreName = data.getStringExtra("store_name");
            tvSchool.setText(mStoreName);

            // 清空时间
            tvStartTime.setText("");
            tvStartTime.setTag(null);
            tvEndTime.setTag(null);
            tvEndTime.setText("");

            // Reloads the device checkboxes and phone number for the new store.
            loadStoreData();
        }
    }

    private void bindBackBtn() {
        tvBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before leaving, because leaving throws away the unsaved
                // form.
                new AlertDialog.Builder(ReservationActivity.this)
                        .setMessage("请确认是否退出预约")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ReservationActivity.this.finish();
                            }
                        }).setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    private void bindTimeBtn() {
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupPickerView(v);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupPickerView(v);
            }
        });
    }

    /**
     * The end time cannot be picked until a start time is set. Its timeline request sends the
     * start tag, while a start-time request sends "", so the server can return only slots after
     * the start.
     */
    private void popupPickerView(View v) {
        if (v.getId() == R.id.endTime) {

            if (tvStartTime.getText().equals(""))
                ToastUtils.showToast("请先选择开始时间");
            else
                loadPickerData((TextView) v, (String)(tvStartTime.getTag()));
        } else {
            loadPickerData((TextView) v, "");
        }
    }

    /**
     * Fetches the store's timeline and rebuilds the picker each time a time view is tapped, so the
     * slots reflect current availability. The picker opens only when the call succeeds.
     */
    private void loadPickerData(final TextView view, String startTime) {
        StoreTimelineRequest req = new StoreTimelineRequest();
        req.setStore_id(mStoreId);
        req.setStart_datetime(startTime);

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                StoreTimelineResponse resp = (StoreTimelineResponse) response;
                // Clear both lists together so that they stay the same length and in step.
                dateItems.clear();
                timeItems.clear();

                Map<String, TimelineDateBean> result = resp.getResult();

                // 复塞到 picker 的数据格式 中
                for ( Map.Entry<String, TimelineDateBean> entry : result.entrySet()) {
                    PickerBean dateBean = new PickerBean();
                    dateBean.setValue(entry.getKey());
                    dateBean.setDisplay(entry.getValue().getDate_left_str());
                    dateItems.add(dateBean);

                    List<TimelineTimeBean> timeList = entry.getValue().getCao();
                    ArrayList<PickerBean> items = new ArrayList<>();
                    for (TimelineTimeBean time : timeList) {
                        // Only slots with status 1 are offered. A date whose slots all have
                        // another status still appears, with an empty second wheel.
                        if (time.getStatus() == 1) {
                            PickerBean timeBean = new PickerBean();
                            timeBean.setValue(time.getTime());
                            timeBean.setDisplay(time.getDate_right_str());
                            items.add(timeBean);
                        }
                    }
                    timeItems.add(items);
                }

                pvOptions.setPicker(dateItems,timeItems,true);
                pvOptions.setTitle("选择时间");
                // Turns off wrap-around on the date and slot wheels.
                pvOptions.setCyclic(false,false,true);

                // The listener captures the view that was tapped, so one picker serves both start
                // and end.
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Choosing a date with no free slot clears that view, so verifyForm will
                        // still ask for a time.
                        if (timeItems.get(options1).size() == 0) {
                            view.setTag(null);
                            view.setText("");
                        } else {
                            String display = dateItems.get(options1).getDisplay()
                                    + " " + timeItems.get(options1).get(option2).getDisplay();
                            view.setText(display);

                            // The tag joins the date key and the slot value with a space; with
                            // options1 = 1 and option2 = 0 it is the second date's key, a space,
                            // then that date's first free slot value.
                            String value = dateItems.get(options1).getValue()
                                    + " " + timeItems.get(options1).get(option2).getValue();
                            view.setTag(value);

                            // 清空结束时间
                            if (view.getId() == R.id.startTime) {
                                tvEndTime.setTag(null);
                                tvEndTime.setText("");
                            }
                        }
                    }
                });
                pvOptions.show();
            }

            @Override
            public void onApiError(BaseResponse response) {
                StoreTimelineResponse resp = (StoreTimelineResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    /**
     * Loads details for mStoreId and then rebuilds the device list and phone number; on failure
     * the previous details stay on screen.
     */
    private void loadStoreData() {
        final UserBean user = CacheUtils.getUser();
        OtherStoreDetailRequest req = new OtherStoreDetailRequest();
        req.setStore_id(mStoreId);
        req.setOpen_id(user.getOpen_id());

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                OtherStoreDetailResponse resp = (OtherStoreDetailResponse) response;
                storeBean = resp.getResult();
                rebuildStoreInfo();
            }

            @Override
            public void onApiError(final BaseResponse response) {
                OtherStoreDetailResponse resp = (OtherStoreDetailResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    private void rebuildStoreInfo() {
        // Remove the old boxes so that switching stores does not add to the previous store's
        // devices.
        flDeviceList.removeAllViews();
        for (DeviceBean device : storeBean.getDevice_list()) {
            final CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.code_reservation_checkbox, flDeviceList, false);
            checkBox.setText(device.getName());
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The device id is kept as the tag, and confirmOrder reads it back with toString.
            checkBox.setTag(new Integer(device.getId()));
            flDeviceList.addView(checkBox);
        }
        tvTel.setText(storeBean.getTel());
    }

    @Override
    public void onResume() {
        super.onResume();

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
