/*
 * Shows a paged list of activities the user has joined, with pull-to-refresh at the top and
 * load-more at the bottom. The shared field page drives both. Refresh resets it to 1 and replaces
 * the rows, while load-more raises it and appends the next page. After each success the load-more
 * footer is told whether the list is empty and whether a full page came back, so it knows if more
 * may exist. Tapping a row opens the activity's detail screen, or the login screen when no user is
 * cached. The first load is an automatic refresh posted shortly after onCreate.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.MyApplyActAdapter;
import com.brimerex.beans.ActivityBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.center.ActDetailActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.MyApplyActRequest;
import com.brimerex.webservice.MyApplyActResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * ************************************************
 * 功能描述：我参加的活动
 * <p>
 * ************************************************
 */
@ContentView(R.layout.activity_my_apply)
public class MyApplyActivity extends BaseActivity {

    private static final String TAG = "MyApplyActivity";
    @ViewInject(R.id.backBtn)
    private TextView mBackBtn;
    @ViewInject(R.id.ptrFrame)
    PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.loadMore)
    LoadMoreListViewContainer loadMore;
    ListView mListView;
    /**
     * 1-based number of the page to request; the value 1 also tells the success callback to
     * replace rows instead of appending them.
     */
    private int page;
    ActivityBean activityBean;
    MyApplyActAdapter mListViewAdapter;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the list click handler and the pull-to-refresh check
        // both use mListView and mListViewAdapter.
        initView();

        initListClickEvent();
        bindBackBtn();
        initPtrFrame();


        // Load-more advances page before the request. A failed request steps it back, so the next
        // load-more asks for the same page again.
        TempUtils.setLoadMoreParams(this, loadMore);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                page++;
                loadData();
            }
        });
    }

    private void initView() {
        // Starts at page 1, so a load-more before any refresh would ask for page 2.
        page = 1;
        mListView = (ListView) findViewById(R.id.listView);
        mListViewAdapter = new MyApplyActAdapter(this);
        mListView.setAdapter(mListViewAdapter);
    }

    private void bindBackBtn() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 列表监听   **/
    private void initListClickEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a cached user the tap opens the login screen instead of the detail
                // screen.
                UserBean user = CacheUtils.getUser();
                if (user == null) {
                    Intent intent = new Intent(MyApplyActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    List<ActivityBean> data = mListViewAdapter.getRows();
                    // The list position counts header views, so it is shifted to index the adapter
                    // rows; with one header, position 3 maps to row 2.
                    activityBean = data.get(position - mListView.getHeaderViewsCount());

                    intent = new Intent(MyApplyActivity.this, ActDetailActivity.class);
                    intent.putExtra("activity_id", activityBean.getActivity_id());
                    startActivity(intent);
                }
            }
        });

    }

    /** 加载我参加的活动列表  **/
    private void loadData() {
        MyApplyActRequest req = new MyApplyActRequest();
        // Requests are keyed by the cached user's open_id, with type fixed at 0, and they carry
        // the current page.
        req.setOpen_id(CacheUtils.getUser().getOpen_id());
        req.setType(0);
        req.setPage(page);
        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                MyApplyActResponse resp = (MyApplyActResponse) response;
                List<ActivityBean> result = resp.getResult();
                // The first page replaces all rows and closes the refresh header; an empty or null
                // result also installs the "暂无活动" empty view.
                if (page == 1) {
                    mListViewAdapter.setRows(result);
                    mPtrFrame.refreshComplete();
                    if (result == null || result.size() == 0) {
                        TempUtils.setEmptyView(MyApplyActivity.this, mListView, "暂无活动");
                    }
                } else {
                    // Later pages are appended to the rows already shown.
                    mListViewAdapter.addRows(result);
                }
                // The first argument reports whether the whole list is empty; the second reports
                // whether more may exist, false when the page is null or shorter than
                // Constant.PAGE_COUNT, so a short page of, e.g., 3 items ends load-more.
                loadMore.loadMoreFinish(
                        mListViewAdapter.getRows().isEmpty(),
                        result == null || result.size() < Constant.PAGE_COUNT ? false : true);
                // Redraws the list after setRows or addRows changed the adapter's data.
                mListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(BaseResponse response) {
                MyApplyActResponse resp = (MyApplyActResponse) response;
                ToastUtils.showToast(resp.getMessage());
                // The refresh header is closed on failure so it does not keep spinning. A failed
                // load-more gives its page back and ends the footer.
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    // hasMore is passed as true so the footer stays active and the same page can
                    // be fetched again.
                    loadMore.loadMoreFinish(mListViewAdapter.getRows().isEmpty(), true);
                }
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
                // Same recovery as onApiError, for failures of the request itself: close the
                // header and give back a load-more page.
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mListViewAdapter.getRows().isEmpty(), true);
                }
            }
        });
    }

    private void initPtrFrame() {
        TempUtils.setRefreshParams(this, mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets to page 1 so that the response replaces the list rather than appending to
                // it.
                page = 1;
                loadData();
            }
        });
        // Posted 100 ms later; autoRefresh goes through onRefreshBegin, which makes the first
        // loadData call of this screen.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);//在onCreate方法中自动刷新
            }
        }, 100);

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
