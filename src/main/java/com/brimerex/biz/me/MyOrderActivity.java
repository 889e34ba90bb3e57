/*
 * Lists the user's purchased orders a page at a time. Pull-to-refresh reloads from page 1, and the
 * load-more footer appends the next page. Both triggers set the shared page field and then call
 * loadData, whose callback reads page to decide between replacing and appending the adapter data.
 * A failed load-more decrements page, so the next attempt asks for the same page again. The first
 * load is an automatic refresh posted shortly after creation, and a RESULT_OK from the order
 * detail screen refreshes again.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.brimerex.R;
import com.brimerex.adapter.MyOrderAdapter;
import com.brimerex.beans.OrderBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OrderRequest;
import com.brimerex.webservice.OrderResponse;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购买订单的页面
 */
@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity {
    private ListView mListview; // 列表组件
    private PtrFrameLayout mPtrFrame; // 是否刷新的控制
    private MyOrderAdapter orderAdapter; // 订单的适配器
    private LoadMoreListViewContainer loadMore; // 加载更多的
    /**
     * Last page requested. When it is 1 the next reply replaces the list; higher values mean the
     * reply is appended.
     */
    private int page; // 当前页数
    /**
     * Request code for the order detail screen, matched again in onActivityResult.
     */
    public static final int ORDER_DETAIL_ACTIVITY_REQ = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();

        initView();

        initListview();

        setListener();

        // The first load goes through the frame's refresh rather than a direct loadData call, so
        // the header shows progress and onRefreshBegin resets page. It runs about 100 ms after
        // creation.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(false);
            }
        }, 100);
    }

    private void setListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyOrderActivity.this, OrderDatilActivity.class);
                // The tapped position is used directly as the data index, and that order's id is
                // passed under the id extra.
                intent.putExtra("id", orderAdapter.getData().get(position).getOrder_id());
                startActivityForResult(intent, ORDER_DETAIL_ACTIVITY_REQ);
            }
        });
    }

    /**
     * 初始化抬头
     */
    private void initTitle() {
        super.setTitle("已购买订单");
        super.setLeft(0, "返回");
    }

    /**
     * 初始化view层
     */
    private void initView() {
        // Paging starts at page 1. The views are looked up here, so this must run before
        // initListview uses them.
        page = 1;
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        loadMore = (LoadMoreListViewContainer) findViewById(R.id.loadMore);
        mListview = (ListView) findViewById(R.id.listView);
    }

    /**
     * 初始化列表
     */
    private void initListview() {
        orderAdapter = new MyOrderAdapter(this);
        mListview.setAdapter(orderAdapter);

        TempUtils.setRefreshParams(this, mPtrFrame);
        TempUtils.setLoadMoreParams(this, loadMore);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down refresh may start only when the list cannot scroll further up, that
                // is, when it sits at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadData();
            }
        });

        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is incremented before the request is sent; the error callbacks undo
                // this if the request fails.
                page++;
                loadData();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        OrderRequest request = new OrderRequest();
        request.setPage(page);
        ApiHttpClient.callApi(this, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                OrderResponse orderResponse = (OrderResponse)response;
                // A null list is taken as an empty page.
                List<OrderBean> result = orderResponse.getResult() == null ? new ArrayList<OrderBean>() : orderResponse.getResult();
                // On page 1 the new list replaces the adapter data and the refresh header is
                // closed. The empty-view message is set only when the server returned no orders at
                // all.
                if ( page == 1 ) {
                    mPtrFrame.refreshComplete();
                    orderAdapter.setData(result);
                    if (orderResponse.getResult() == null || orderResponse.getResult().size() == 0) {
                        TempUtils.setEmptyView(MyOrderActivity.this, mListview, "暂无订单");
                    }
                } else {
                    // Later pages are added to the end of the list the adapter returns.
                    orderAdapter.getData().addAll(result);
                }
                // The second argument says whether more pages may remain, and only a full page
                // counts as that. For example, if PAGE_COUNT were 10, a reply of 10 orders keeps
                // the footer active while a reply of 7 ends it.
                loadMore.loadMoreFinish(orderAdapter.getData().isEmpty(), result.size() < Constant.PAGE_COUNT ? false : true);
                orderAdapter.notifyDataSetChanged();
            }

            // Both error paths end the pull refresh; a failed load-more gives its page back and
            // ends the footer.
            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(orderAdapter.getData().isEmpty(), true);
                }
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
                mPtrFrame.refreshComplete();
                if (page > 1) {
                    page--;
                    loadMore.loadMoreFinish(orderAdapter.getData().isEmpty(), true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ORDER_DETAIL_ACTIVITY_REQ:
                // The list refreshes only when the detail screen reports RESULT_OK, and
                // onRefreshBegin restarts it at page 1.
                if ( resultCode == RESULT_OK ) {
                    mPtrFrame.autoRefresh(false);
                }
                break;
        }
    }
}
