/*
 * Shows the details of one activity. onCreate registers a receiver for "broadcast.share", then
 * either sends a user with no cached UserBean to LoginActivity and finishes, or builds a ListView
 * with an inflated header and footer and loads the detail for activity_id. The loaded ActBean in
 * mActBean is the shared state: the adapter lists its savants, the header and footer show its
 * fields, and the like, share and join handlers read and update it. mIsUpdate records likes, joins
 * and share broadcasts, so the back button returns RESULT_OK. A successful join reloads the whole
 * detail.
 */
package com.brimerex.biz.center;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.brimerex.R;
import com.brimerex.adapter.ActDetailAdapter;
import com.brimerex.beans.ActBean;
import com.brimerex.beans.ShareSourceBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.biz.task.ShareActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ImageHelper;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.CustomDialog;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.LoveAddRequest;
import com.brimerex.webservice.LoveAddResponse;
import com.brimerex.webservice.LoveDelRequest;
import com.brimerex.webservice.LoveDelResponse;
import com.brimerex.webservice.StoreActivityApplyRequest;
import com.brimerex.webservice.StoreActivityApplyResponse;
import com.brimerex.webservice.StoreApplyDetail2Request;
import com.brimerex.webservice.StoreApplyDetail2Response;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

@ContentView(R.layout.activity_act_detail)
public class ActDetailActivity extends BaseActivity {

    private static final String TAG = "ActDetailActivity"; //日志用
    private TextView tvNavBackBtn; //返回
    private ImageView ivNavShare; //分享
    private ListView lvListView;
    private ActDetailAdapter mActDetailAdapter;

    /**
     * Read from the "activity_id" extra, or 0 when it is absent, and sent unchanged in both the
     * detail request and the join request.
     */
    private int mActivityId; //活动ID

    //ListViewHeader
    private ImageView ivBanner;
    private TextView tvTitle;
    private TextView tvStatus;
    private TextView tvTime;
    private LinearLayout llAddressBtn;
    private TextView tvAddress;
    private LinearLayout llSavantTitle;
    private TextView tvSponsor;
    private TextView tvJoin;

    //ListViewFooter
    private LinearLayout llPeopleWrap;
    private LinearLayout llPeopleBtn;
    private TextView tvPeople;
    /**
     * Holds the six fixed avatar slots from the footer, in order. Its size is the cap on how many
     * applicant avatars are drawn.
     */
    private ArrayList<ImageView> mAvatarList; //头像
    private WebView wvRemark; //备注说明
    private RelativeLayout rlShareBtn; //分享
    private TextView tvShareText;
    private RelativeLayout rlFavourBtn; //喜欢
    private TextView tvFavourText;
    private ImageView ivFavourImg;

    /**
     * Stays null until the first detail load succeeds. For that reason the header, footer and join
     * listeners that read it are attached only after the load.
     */
    private ActBean mActBean;
    /**
     * Set by a like tap, a join tap or any share broadcast, even when the request fails. When
     * true, the back button returns RESULT_OK.
     */
    private boolean mIsUpdate = false;

    private Dialog mLoadingDialog;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This is set for every broadcast received, before the type and id check below.
            mIsUpdate = true;
            String transaction = intent.getExtras().getString("transaction");
            Gson gson = new Gson();
            ShareSourceBean shareSourceBean =
                    gson.fromJson(transaction, ShareSourceBean.class);
            // Only a broadcast carrying type 4 and this activity's id counts. onShareBtnClick
            // sends that same pair to ShareActivity. For example, share_cnt 7 becomes 8 and the
            // text reads "分享 8".
            if (shareSourceBean.getType() == 4 && shareSourceBean.getObj_id() == mActBean.getActivity_id()) {
                mActBean.setShare_cnt(mActBean.getShare_cnt() + 1);
                tvShareText.setText(String.format("分享 %d", mActBean.getShare_cnt()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter("broadcast.share");
        // The receiver is registered before the login check, so the unregisterReceiver in
        // onDestroy is balanced on both paths, because finish still leads to onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);

        //判断是否登录
        UserBean userBean = CacheUtils.getUser();
        if (userBean == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            mActivityId = getIntent().getIntExtra("activity_id", 0);
            // The init methods below call findViewById, so they need the layout to be set first.
            // initNav has to run before the load finishes, because displayFooterData attaches a
            // listener to ivNavShare.
            setContentView(R.layout.activity_act_detail);
            initNav();
            initListView();
            setListener();
        }
    }

    private void setListener() {
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActDetailActivity.this, OtherPeopleDetailActivity.class);
                // The click position counts the single header view, so it is shifted down to index
                // the adapter data. Tapping the first savant row gives position 1, which maps to
                // index 0. The header and footer were added as non-selectable, so they do not
                // reach this listener.
                intent.putExtra("open_id", mActDetailAdapter.getData().get(position -
                        lvListView.getHeaderViewsCount()).getOpen_id());
                startActivity(intent);
            }
        });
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The remark WebView is destroyed and its reference dropped when the screen goes away.
        if (wvRemark != null) {
            wvRemark.destroy();
            wvRemark = null;
        }
        // mLoadingDialog is dismissed, not dropped: callbacks that arrive later, and the delayed
        // dismiss after a load, still dereference it. It is null on the not-logged-in path.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 初始化导航
     */
    private void initNav() {
        ivNavShare = (ImageView) findViewById(R.id.nav_share);
        //返回
        tvNavBackBtn = (TextView) findViewById(R.id.nav_back_btn);
        tvNavBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain finish leaves the default result when nothing changed, which tells the
                // caller nothing needs refreshing.
                if (mIsUpdate) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        lvListView = (ListView) findViewById(R.id.list_view);

        View header = getLayoutInflater().inflate(R.layout.activity_act_detail_header, null);
        initListViewHeader(header);
        // Passing false makes the header non-selectable. That is what lets the item click handler
        // subtract only the header count.
        lvListView.addHeaderView(header, null, false);

        View footer = getLayoutInflater().inflate(R.layout.activity_act_detail_footer, null);
        initListViewFooter(footer);
        lvListView.addFooterView(footer, null, false);

        mActDetailAdapter = new ActDetailAdapter(this);
        lvListView.setAdapter(mActDetailAdapter);

        // The dialog is created before loadData, because loadData shows it straight away.
        mLoadingDialog = CustomDialog.createLoadingDialog(this);

        loadData();
    }

    private void loadData() {
        UserBean user = CacheUtils.getUser();
        final StoreApplyDetail2Request req = new StoreApplyDetail2Request();
        req.setActivity_id(mActivityId);
        // The cached user is assumed present. onCreate reaches this point only after a non-null
        // UserBean.
        req.setOpen_id(user.getOpen_id());

        mLoadingDialog.show();
        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                StoreApplyDetail2Response resp = (StoreApplyDetail2Response) response;
                mActBean = resp.getResult();

                // The adapter receives the savants list from the bean, and the data is then
                // redrawn.
                mActDetailAdapter.setData(mActBean.getSavants());
                mActDetailAdapter.notifyDataSetChanged();

                displayHeaderData();
                displayFooterData();

                // The join button is set up only after data arrives, because its enabled state
                // depends on apply_status.
                initJoinBtn();

                // The dialog stays up for 1000 ms after the views are filled. This path also runs
                // after a successful join, so it closes the dialog that onJoinBtnClick opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                    }
                }, 1000);
            }

            @Override
            public void onApiError(BaseResponse response) {
                // On an API error the message comes from the server response. mActBean and the
                // views keep whatever they held before.
                StoreApplyDetail2Response resp = (StoreApplyDetail2Response) response;
                ToastUtils.showToast(resp.getMessage());
                mLoadingDialog.dismiss();
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
                ToastUtils.showToast("哎呀，网络不太给力噢");
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 初始化ListViewHeader
     *
     * @param view
     */
    private void initListViewHeader(View view) {
        ivBanner = (ImageView) view.findViewById(R.id.banner);
        tvTitle = (TextView) view.findViewById(R.id.title);
        tvStatus = (TextView) view.findViewById(R.id.status);
        tvTime = (TextView) view.findViewById(R.id.time);
        llAddressBtn = (LinearLayout) view.findViewById(R.id.address_btn);
        tvAddress = (TextView) view.findViewById(R.id.address);
        tvSponsor = (TextView) view.findViewById(R.id.sponsor);
        llSavantTitle = (LinearLayout) view.findViewById(R.id.savant_title);
        llAddressBtn = (LinearLayout) view.findViewById(R.id.address_btn);
    }

    /**
     * 显示ListViewHeader数据
     */
    private void displayHeaderData() {
        ImageHelper.displayBanner(mActBean.getIcon_url(), ivBanner);
        tvTitle.setText(mActBean.getContent());
        tvTime.setText(mActBean.getTime_str());
        tvStatus.setText(mActBean.getApply_status_str());
        tvAddress.setText(mActBean.getStore_address());
        tvSponsor.setText(mActBean.getOrganization_name());
        // The savant section title is hidden when the bean has no savants.
        if (mActBean.getSavants().size() == 0) {
            llSavantTitle.setVisibility(View.GONE);
        }

        // The listener is attached here, after mActBean exists, and each reload replaces it.
        llAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddressBtnClick();
            }
        });
    }

    private void onAddressBtnClick() {
        // Navigation happens only when is_online is 0. A positive store_id opens the store page,
        // and any other store_id opens a map page built from lng and lat. Any non-zero is_online
        // shows a toast instead.
        if (mActBean.getIs_online() == 0) {
            if (mActBean.getStore_id() > 0) {
                Intent intent = new Intent(this, ShopDetailActivity.class);
                intent.putExtra("store_id", mActBean.getStore_id());
                intent.putExtra("store_name", mActBean.getStore_name());
                startActivity(intent);
            } else {
                // lng and lat are inserted with %s, so they appear in their string form whatever
                // their type.
                String url = String.format("http://maps.example/map/search?lng=%s&lat=%s",
                        mActBean.getLng(), mActBean.getLat());
                Intent intent = new Intent(this, CenterMapActivity.class);
                intent.putExtra("title", mActBean.getStore_address());
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } else {
            ToastUtils.showToast("亲，这个是线上活动噢");
        }
    }

    /**
     * 初始化ListViewFooter
     *
     * @param view
     */
    private void initListViewFooter(View view) {
        llPeopleWrap = (LinearLayout) view.findViewById(R.id.people_wrap);
        llPeopleBtn = (LinearLayout) view.findViewById(R.id.people_btn);
        tvPeople = (TextView) view.findViewById(R.id.people);
        mAvatarList = new ArrayList<>();
        mAvatarList.add((ImageView) view.findViewById(R.id.avatar01));
        mAvatarList.add((ImageView) view.findViewById(R.id.avatar02));
        mAvatarList.add((ImageView) view.findViewById(R.id.avatar03));
        mAvatarList.add((ImageView) view.findViewById(R.id.avatar04));
        mAvatarList.add((ImageView) view.findViewById(R.id.avatar05));
        mAvatarList.add((ImageView) view.findViewById(R.id.avatar06));
        wvRemark = (WebView) view.findViewById(R.id.remark);
        rlShareBtn = (RelativeLayout) view.findViewById(R.id.share_btn);
        tvShareText = (TextView) view.findViewById(R.id.share_text);
        rlFavourBtn = (RelativeLayout) view.findViewById(R.id.favour_btn);
        tvFavourText = (TextView) view.findViewById(R.id.favour_text);
        ivFavourImg = (ImageView) view.findViewById(R.id.favour_img);
    }

    /**
     * 显示ListViewFooter数据
     */
    private void displayFooterData() {
        //显示报名头像列表
        int applyLength = 0;
        // applyLength is the smaller of the applicant count and the six slots. With 9 applies, 6
        // avatars are shown. With 2 applies, slots 1–2 are filled and slots 3–6 are hidden.
        if (mActBean.getApplies().size() >= mAvatarList.size()) {
            applyLength = mAvatarList.size();
        } else {
            applyLength = mActBean.getApplies().size();
        }

        // When there are no applicants, the whole block is hidden and no click listener is
        // attached to it.
        if (applyLength == 0) {
            llPeopleWrap.setVisibility(View.GONE);
        } else {
            llPeopleWrap.setVisibility(View.VISIBLE);

            // The count text uses apply_cnt from the server rather than the list size, so it can
            // read above 6 while only six avatars show.
            tvPeople.setText(String.format("%d人已报名", mActBean.getApply_cnt()));

            //前applyLength个头像显示
            for (int i = 0; i < applyLength; i++) {
                ImageView iv = mAvatarList.get(i);
                iv.setVisibility(View.VISIBLE);
                ImageHelper.displayCircleAvatar(mActBean.getApplies().get(i).getAvatar_url(), iv);
            }
            //后(6-applyLength)个头像隐藏
            for (int i = applyLength; i < mAvatarList.size(); i++) {
                ImageView iv = mAvatarList.get(i);
                iv.setVisibility(View.GONE);
            }

            llPeopleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ActDetailActivity.this, ApplyPeopleActivity.class);
                    intent.putExtra("activity_id", mActBean.getActivity_id());
                    startActivity(intent);
                }
            });
        }

        //备注
        wvRemark.loadData(mActBean.getRemark(), "text/html; charset=UTF-8", null);

        //分享
        tvShareText.setText(String.format("分享 %d", mActBean.getShare_cnt()));
        rlShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareBtnClick();
            }
        });
        // The navigation share icon gets its listener only here, so it does nothing until the
        // first load succeeds.
        ivNavShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareBtnClick();
            }
        });

        //喜欢
        tvFavourText.setText(String.format("赞 %d", mActBean.getLove_cnt()));
        rlFavourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFavourBtnClick();
            }
        });
        // The filled icon is used whenever love_id is positive. favourActivity and
        // unFavourActivity keep it in step with love_id.
        ivFavourImg.setImageResource(mActBean.getLove_id()>0 ? R.drawable.icon_zan_d : R.drawable.icon_zan);
    }

    private void onShareBtnClick(){
        Intent intent = new Intent(this, ShareActivity.class);
        ShareSourceBean shareSourceBean = new ShareSourceBean();
        shareSourceBean.setObj_id(mActBean.getActivity_id());
        // Type 4 with the activity id is the pair the broadcast receiver checks when it counts a
        // completed share.
        shareSourceBean.setType(4);
        Bundle bundle = new Bundle();
        bundle.putSerializable("share", mActBean.getShare());
        bundle.putSerializable("share_source", shareSourceBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onFavourBtnClick() {
        // The flag is set before the request, regardless of the outcome. A positive love_id means
        // the activity is already liked, so the tap toggles it.
        mIsUpdate = true;
        if (mActBean.getLove_id() > 0) { //取消赞活动
            unFavourActivity();
        } else { //赞活动
            favourActivity();
        }
    }

    /**
     * 赞活动
     */
    private void favourActivity() {
        UserBean user = CacheUtils.getUser();
        LoveAddRequest req = new LoveAddRequest();
        // A like request uses type 3 with the activity id as obj_id.
        req.setType(3);
        req.setObj_id(mActBean.getActivity_id());
        req.setOpen_id(user.getOpen_id());

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                LoveAddResponse resp = (LoveAddResponse) response;
                // The returned love_id is stored on the bean. unFavourActivity later sends it to
                // remove the like.
                int loveId = (int) resp.getResult().get("love_id");
                mActBean.setLove_id(loveId);
                // The count is adjusted locally, without reloading. For example, love_cnt 5
                // becomes 6 and the text reads "赞 6".
                mActBean.setLove_cnt(mActBean.getLove_cnt() + 1);

                //UI修改
                ivFavourImg.setImageResource(R.drawable.icon_zan_d);
                tvFavourText.setText(String.format("赞 %d", mActBean.getLove_cnt()));
            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
                ToastUtils.showToast("哎呀，网络不太给力噢");
            }
        });
    }

    /**
     * 取消赞活动
     */
    private void unFavourActivity() {
        UserBean user = CacheUtils.getUser();
        LoveDelRequest req = new LoveDelRequest();
        req.setLove_id(mActBean.getLove_id());
        req.setOpen_id(user.getOpen_id());

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                LoveDelResponse delResponse = (LoveDelResponse) response;
                // love_id is reset to 0 so the next tap takes the like path again, and the count
                // drops by one locally.
                mActBean.setLove_id(0);
                mActBean.setLove_cnt(mActBean.getLove_cnt() - 1);

                //UI修改
                ivFavourImg.setImageResource(R.drawable.icon_zan);
                tvFavourText.setText(String.format("赞 %d", mActBean.getLove_cnt()));

            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
                ToastUtils.showToast("哎呀，网络不太给力噢");
            }
        });
    }

    /**
     * 初始化报名按钮
     */
    private void initJoinBtn() {
        // The join button is looked up in the activity layout, not in the list header.
        tvJoin = (TextView) findViewById(R.id.join);
        // Any apply_status other than -100 disables the button. After a successful join the reload
        // calls this method again, so a changed status disables it.
        if (mActBean.getApply_status() != -100) {
            tvJoin.setEnabled(false);
        }
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJoinBtnClick();
            }
        });
    }

    private void onJoinBtnClick() {
        UserBean user = CacheUtils.getUser();
        StoreActivityApplyRequest req = new StoreActivityApplyRequest();
        req.setActivity_id(mActivityId);
        req.setOpen_id(user.getOpen_id());

        // The dialog is dismissed by the error callbacks below, or, on success, by the delayed
        // dismiss at the end of the reload.
        mLoadingDialog.show();

        // The flag is set before the outcome is known, so the back button reports RESULT_OK even
        // if the join fails.
        mIsUpdate = true;

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                StoreActivityApplyResponse applyResponse =
                        (StoreActivityApplyResponse) response;

                // A full reload refreshes the status, the applicant count, the avatars and the
                // join button from the server.
                loadData();
            }

            @Override
            public void onApiError(BaseResponse response) {
                StoreActivityApplyResponse resp = (StoreActivityApplyResponse) response;
                ToastUtils.showToast(resp.getMessage());
                mLoadingDialog.dismiss();
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
                ToastUtils.showToast("哎呀，网络不太给力噢");
                mLoadingDialog.dismiss();
            }
        });
    }
}
