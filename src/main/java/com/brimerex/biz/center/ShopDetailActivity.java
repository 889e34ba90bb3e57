/*
 * Shows the details of one store whose id and name come in through the launching intent. onCreate
 * wires the buttons and an empty picture banner, then asks the server for the store's details;
 * displayData fills the banner and text fields from the reply and keeps the StoreBean so the
 * address button can use its coordinates. The reservation button opens the reservation screen only
 * for a logged-in user and otherwise sends the user to login. The phone button opens the dialer,
 * and page start and end are reported to analytics in onResume and onPause.
 */
package com.brimerex.biz.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.StoreDetailBannerAdapter;
import com.brimerex.beans.StoreBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherStoreDetailRequest;
import com.brimerex.webservice.OtherStoreDetailResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import me.relex.circleindicator.CircleIndicator;

/**
 * onCreate uses mHeaderTitle right after super.onCreate, so the injected fields below must already
 * hold their views by then.
 */
@ContentView(R.layout.activity_shop_detail)
public class ShopDetailActivity extends BaseActivity {

    private static final String TAG = "ShopDetailActivity";

    @ViewInject(R.id.backBtn)
    private TextView mBackBtn;

    @ViewInject(R.id.headerTitle)
    private TextView mHeaderTitle;

    @ViewInject(R.id.reservationBtn)
    TextView mReservationBtn;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.indicator)
    CircleIndicator mIndicator;

    @ViewInject(R.id.phone)
    private TextView mPhone;

    @ViewInject(R.id.address)
    private TextView mAddress;

    @ViewInject(R.id.time)
    private TextView mTime;

    @ViewInject(R.id.desc)
    private TextView mDesc;

    StoreDetailBannerAdapter mViewPagerAdapter;

    /**
     * Stays null until the first successful reply reaches displayData, which is why the address
     * click checks it.
     */
    private StoreBean storeBean;

    /**
     * Defaults to 0 when the intent has no store_id extra; the same value goes into the detail
     * request and on to ReservationActivity.
     */
    private int mStoreId;
    private String mStoreName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mStoreId = intent.getIntExtra("store_id", 0);
        mStoreName = intent.getStringExtra("store_name");
        mHeaderTitle.setText(mStoreName);

        bindBackBtn();
        bindPhoneBtn();
        bindAddressBtn();
        initReservationEvent();

        mViewPagerAdapter = new StoreDetailBannerAdapter(this);
        mViewPager.setAdapter(mViewPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        // setViewPager draws the dots of the count it sees now (none); this redraws them when the pictures come
        mViewPagerAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
        // Runs last so that the adapter and the indicator observer are in place before displayData
        // can feed them pictures.
        loadDetailData();
    }

    private void initReservationEvent() {
        mReservationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断用户有没有登录决定页面的跳转
                UserBean user = CacheUtils.getUser();
                // A null cached user means nobody is logged in, so this tap only opens the login
                // screen and no reservation screen.
                if (user == null) {
                    Intent intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ShopDetailActivity.this, ReservationActivity.class);
                    intent.putExtra("store_id", mStoreId);
                    intent.putExtra("store_name", mStoreName);
                    startActivity(intent);
                }
            }
        });
    }

    private void bindBackBtn() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindPhoneBtn() {
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read back from the text that displayData wrote, not from
                // storeBean.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone.getText()));
                startActivity(intent);
            }
        });
    }

    private void bindAddressBtn() {
        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store details not loaded yet
                if (storeBean == null) {
                    return;
                }
                // Longitude and latitude are inserted with %s in that order as the map page's
                // query parameters.
                String url = String.format("http://h5.app.example/map/search?lng=%s&lat=%s", storeBean.getLng(), storeBean.getLat());
                Intent intent = new Intent(ShopDetailActivity.this, CenterMapActivity.class);
                intent.putExtra("title", storeBean.getName());
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    private void loadDetailData() {
        OtherStoreDetailRequest req = new OtherStoreDetailRequest();
        req.setStore_id(mStoreId);

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                // The cast assumes this request always yields an OtherStoreDetailResponse.
                OtherStoreDetailResponse resp = (OtherStoreDetailResponse) response;
                displayData(resp.getResult());
            }

            @Override
            public void onApiError(BaseResponse response) {
                OtherStoreDetailResponse resp = (OtherStoreDetailResponse) response;
                // Errors reported by the server show the server's own message, while transport
                // failures below show a fixed network-error text.
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    private void displayData(StoreBean store) {
        // Kept so the address click can read the name and coordinates later.
        storeBean = store;
        mViewPagerAdapter.setData(store.getPics());
        // Notifying after setData makes the pager rebuild its pages and, through the registered
        // observer, makes the indicator redraw its dots.
        mViewPagerAdapter.notifyDataSetChanged();
        mPhone.setText(store.getTel());
        mAddress.setText(store.getAddress());
        mTime.setText(store.getBusiness_hours());
        mDesc.setText(store.getDesc());
    }

    //友盟统计相关
    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end use the same TAG, so each visit is recorded under this screen's
        // name.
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
