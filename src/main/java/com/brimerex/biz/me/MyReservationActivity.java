/*
 * Lists reservations a page at a time, either for the cached user or for the id in an open_id
 * extra on the launching intent. When that extra is present, the header title changes as well. A
 * fixed, non-clickable header layout sits above the rows, so tap positions are shifted by the
 * header count before they index the adapter. Pull-to-refresh sets page to 1 and replaces the
 * rows, load-more increments page and appends, and a failed load-more gives its page back. An
 * automatic refresh makes the first request, and a RESULT_OK from the detail screen refreshes
 * again.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.MyReservationAdapter;
import com.brimerex.beans.ReservationItemBean;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.StoreOrdersRequest;
import com.brimerex.webservice.StoreOrdersResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

@ContentView(R.layout.activity_my_reservation)
public class MyReservationActivity extends BaseActivity {
    private static final String TAG = "MyReservationActivity";

    @ViewInject(R.id.backBtn)
    private TextView mBackBtn;

    @ViewInject(R.id.headerTitle)
    private TextView headerTitle;

    @ViewInject(R.id.listView)
    private ListView mListView;

    private MyReservationAdapter mAdapter;

    @ViewInject(R.id.ptrFrame)
    PtrFrameLayout mPtrFrame;

    @ViewInject(R.id.loadMore)
    LoadMoreListViewContainer loadMore;

    /**
     * Last page requested. When it is 1 the reply to loadData replaces the rows; otherwise the
     * reply is appended.
     */
    private int page;

    /**
     * Open id taken from the launching intent. When ADIWebUtils.isNvl reports it as not set,
     * requests use the cached user's open id instead.
     */
    private String open_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();

        page = 1;

        // The header is added only once, and before setAdapter, which older ListView versions
        // require. Passing false makes it unselectable, so taps on it never reach the item
        // listener.
        if (mListView.getHeaderViewsCount() <= 0) {
            View v = LayoutInflater.from(this).inflate(R.layout.include_my_reservation, null);
            mListView.addHeaderView(v, null, false);
        }

        mAdapter = new MyReservationAdapter(this);
        mListView.setAdapter(mAdapter);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        initPtrFrame();

        TempUtils.setLoadMoreParams(this, loadMore);

        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                page++;
                loadData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<ReservationItemBean> data = mAdapter.getRows();
                Intent intent = new Intent(MyReservationActivity.this,ReservationDetailActivity.class);
                // Positions count the header rows. With one header, tapping the first reservation
                // gives position 1 and data index 0.
                intent.putExtra("order_id", data.get(position - mListView.getHeaderViewsCount()).getOrder_id());
                // The open id is forwarded only when this screen was opened with one, so the
                // detail screen receives the same id this list used.
                if (!ADIWebUtils.isNvl(open_id)) {
                    intent.putExtra("open_id",open_id);
                }
                startActivityForResult(intent, Constant.MYRESERVATIONACIVITY_CODE);
            }
        });
    }

    private void initTitle() {
        open_id = getIntent().getStringExtra("open_id");
        if (!ADIWebUtils.isNvl(open_id)) {
            headerTitle.setText("中心预约");
        }
    }

    private void initPtrFrame() {
        TempUtils.setRefreshParams(this, mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });

        // The first load goes through autoRefresh about 100 ms after setup, so onRefreshBegin sets
        // page to 1 and the header shows progress.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
    }

    private void loadData() {
        UserBean userBean = CacheUtils.getUser();
        StoreOrdersRequest req = new StoreOrdersRequest();
        if (ADIWebUtils.isNvl(open_id)) {
            req.setOpen_id(userBean.getOpen_id());
        } else {
            req.setOpen_id(open_id);
        }
        req.setPage(page);

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                StoreOrdersResponse resp = (StoreOrdersResponse)response;

                // Page 1 replaces the rows and closes the refresh header. The empty-view message
                // is set only when that first reply has no rows.
                if (page == 1) {
                    mAdapter.setRows(resp.getResult());

                    mPtrFrame.refreshComplete();

                    if (resp.getResult() == null || resp.getResult().size() == 0) {
                        TempUtils.setEmptyView(MyReservationActivity.this, mListView, "暂无预约");
                    }
                } else {
                    // Later pages are appended through the adapter's addRows.
                    mAdapter.addRows(resp.getResult());
                }

                // A null result or fewer than PAGE_COUNT rows ends paging. For example, if
                // PAGE_COUNT were 10, a reply of 10 rows keeps the footer active, while 4 rows or
                // a null result stops it.
                loadMore.loadMoreFinish(mAdapter.getRows().isEmpty(), resp.getResult() == null || resp.getResult().size() < Constant.PAGE_COUNT ? false : true);
                mAdapter.notifyDataSetChanged();
            }

            // Both error paths end the refresh, so the pull header does not stay in its loading
            // state. A failed load-more gives its page back and ends the footer.
            @Override
            public void onApiError(BaseResponse response) {
                StoreOrdersResponse resp = (StoreOrdersResponse)response;
                ToastUtils.showToast(resp.getMessage());
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mAdapter.getRows().isEmpty(), true);
                }
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(mAdapter.getRows().isEmpty(), true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under TAG for Umeng analytics.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the reservation detail screen triggers a refresh, which restarts
        // the list at page 1.
        if (requestCode == Constant.MYRESERVATIONACIVITY_CODE && resultCode == RESULT_OK) {
            mPtrFrame.autoRefresh(false);
        }
    }
}
