/*
 * Shows a paged list of the people who applied to one activity, whose id comes from the
 * "activity_id" extra. A pull-to-refresh resets mPage to 1 and replaces the adapter data. The
 * load-more footer raises mPage and appends the next page. Both paths go through loadData, whose
 * callbacks read mPage to decide between replacing and appending, and which ends the refresh or
 * the footer. Tapping a row opens that person's detail page, except for the row of the logged-in
 * user.
 */
package com.brimerex.biz.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brimerex.R;
import com.brimerex.adapter.ApplyPeopleAdapter;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.StoreApplyUsersRequest;
import com.brimerex.webservice.StoreApplyUsersResponse;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ApplyPeopleActivity extends BaseActivity {

    /**
     * 列表
     */
    private ListView lvListView;

    /**
     * 下拉刷新
     */
    private PtrFrameLayout pflPtrFrame;

    private LoadMoreListViewContainer lmLoadMore;

    /**
     * Read once in onCreate; 0 when the extra is missing. It is sent with every page request.
     */
    private int mActivityId;

    /**
     * A 1-based page number shared by refresh and load-more. It is raised before a load-more and
     * lowered again if that load fails.
     */
    private int mPage;

    private ApplyPeopleAdapter mApplyPeopleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = 1;
        mActivityId = getIntent().getIntExtra("activity_id", 0);
        setContentView(R.layout.activity_collected);
        initNav();
        initListView();
        // autoRefresh runs onRefreshBegin, so the first page loads through the same path as a
        // manual pull, with mPage reset to 1.
        pflPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                pflPtrFrame.autoRefresh(false);
            }
        }, 100);
    }

    private void initNav() {
        super.setTitle("TA们申请过");
        super.setLeft(0, "返回");
    }

    private void initListView() {
        lvListView = (ListView) findViewById(R.id.listView);
        mApplyPeopleAdapter = new ApplyPeopleAdapter(this);
        lvListView.setAdapter(mApplyPeopleAdapter);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into the adapter data. A row whose
                // open_id matches the cached user's open_id does nothing.
                if (!mApplyPeopleAdapter.getData().get(position).getOpen_id().equals(CacheUtils.getUser().getOpen_id())) {
                    Intent intent = new Intent(ApplyPeopleActivity.this, OtherPeopleDetailActivity.class);
                    intent.putExtra("open_id",
                            mApplyPeopleAdapter.getData().get(position).getOpen_id());
                    startActivity(intent);
                }

            }
        });

        initRefresh();
        initLoadMore();
    }

    private void initLoadMore() {
        lmLoadMore = (LoadMoreListViewContainer) findViewById(R.id.loadMore);
        TempUtils.setLoadMoreParams(this, lmLoadMore);
        lmLoadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is raised before the request, so loadData asks for the next page and
                // the success callback appends rather than replaces.
                mPage++;
                loadData();
            }
        });
    }

    private void initRefresh() {
        pflPtrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        TempUtils.setRefreshParams(this, pflPtrFrame);
        pflPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1, so its result replaces everything loaded
                // so far.
                mPage = 1;
                loadData();
            }
        });
    }

    /**
     * Builds the request from the current mPage and mActivityId, so callers must set mPage first.
     */
    private void loadData() {
        StoreApplyUsersRequest req = new StoreApplyUsersRequest();
        req.setPage(mPage);
        req.setActivity_id(mActivityId);
        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                StoreApplyUsersResponse resp = (StoreApplyUsersResponse) response;
                // Only a first-page response ends the pull-to-refresh and replaces the list. Later
                // pages are added to the existing list.
                if (mPage == 1) {
                    pflPtrFrame.refreshComplete();
                    mApplyPeopleAdapter.setData(resp.getResult());
                    // The empty view is set only when the first page comes back with no rows.
                    if (resp.getResult().size() == 0) {
                        TempUtils.setEmptyView(ApplyPeopleActivity.this, lvListView, "暂无申请");
                    }
                } else {
                    mApplyPeopleAdapter.getData().addAll(resp.getResult());
                }
                // The second argument tells the footer whether more pages may exist. If PAGE_COUNT
                // were 10, a page of 10 rows keeps load-more open, while a page of 7 rows closes
                // it.
                lmLoadMore.loadMoreFinish(mApplyPeopleAdapter.getData().isEmpty(),
                        resp.getResult().size() < Constant.PAGE_COUNT ? false : true);
                mApplyPeopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(BaseResponse response) {
                // A failure ends the refresh; a failed load-more gives its page back and ends the
                // footer's loading.
                pflPtrFrame.refreshComplete();
                // For example, a failed request for page 3 sets mPage back to 2, so the next
                // scroll asks for page 3 again. A failed first page leaves mPage at 1.
                if (mPage > 1) {
                    mPage--;
                    lmLoadMore.loadMoreFinish(mApplyPeopleAdapter.getData().isEmpty(), true);
                }
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same handling as an API error, but the toast shows a fixed network message
                // instead of the server's message.
                pflPtrFrame.refreshComplete();
                if (mPage > 1) {
                    mPage--;
                    lmLoadMore.loadMoreFinish(mApplyPeopleAdapter.getData().isEmpty(), true);
                }
                ToastUtils.showToast("哎呀，网络不给力噢");
            }
        });
    }
}
