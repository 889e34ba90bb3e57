/*
 * Shows the seller's sold-order list with pull-to-refresh and paged load-more, and opens an
 * order's detail screen on tap. Both gestures lead into loadData, which requests the page held in
 * the shared page field. A page-1 response replaces the adapter's data, and any later page is
 * appended to it. When a load-more fails, page is rolled back so the next scroll asks for the same
 * page again. A RESULT_OK from the detail screen starts a fresh refresh from page 1.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.brimerex.R;
import com.brimerex.adapter.MySellerOrderListAdapter;
import com.brimerex.beans.SellerOrderItemBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.SwapSellerOrderListRequest;
import com.brimerex.webservice.SwapSellerOrderListResponse;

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
 * 我的已卖出订单
 * 
 *
 */
@ContentView(R.layout.activity_my_order)
public class MySellOrderActivity extends BaseActivity {
	
	/**
	 * Request code that lets onActivityResult recognize the detail screen's result.
	 */
	public static final int SELLER_ORDER_DETAIL_ACTIVITY_REQ = 1;
	
	private PtrFrameLayout mPtrFrame;
	private LoadMoreListViewContainer loadMore;
	private ListView mListview;
	private MySellerOrderListAdapter mMySellerOrderListAdapter;
	/**
	 * 1-based number of the last requested page; reset to 1 on refresh, raised before each
	 * load-more and lowered again when that load fails.
	 */
	private int page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		initListview();
		setListener();
		// Posted with a 100 ms delay so it runs after onCreate returns; autoRefresh then calls
		// onRefreshBegin, which loads page 1.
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
				Intent i = new Intent(MySellOrderActivity.this, OrderDatilActivity.class);
				// The detail screen gets only the tapped row's order id, under the "id" extra.
				i.putExtra("id", mMySellerOrderListAdapter.getData().get(position).getOrder_id());
				startActivityForResult(i, SELLER_ORDER_DETAIL_ACTIVITY_REQ);
			}
		});
	}

	private void initTitle() {
		super.setTitle("已卖出");
		super.setLeft(0, "返回");
	}
	
	private void initView() {
		page = 1;
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		loadMore = (LoadMoreListViewContainer) findViewById(R.id.loadMore);
		mListview = (ListView) findViewById(R.id.listView);
	}
	
	private void initListview() {
		mMySellerOrderListAdapter = new MySellerOrderListAdapter(this);
		mListview.setAdapter(mMySellerOrderListAdapter);
		
		TempUtils.setRefreshParams(this, mPtrFrame);
		TempUtils.setLoadMoreParams(this, loadMore);
		
		mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when mListview is scrolled to its top, so pulling in the
                // middle of the list scrolls instead.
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
            	// Page is advanced before the request so that loadData asks for the next page;
            	// both error callbacks undo this if the request fails.
            	page++;
            	loadData();
            }
        });
	}

	private void loadData() {
		SwapSellerOrderListRequest request = new SwapSellerOrderListRequest();
		// Swap id is fixed at 0, so only the page changes between calls.
		request.setSwap_id(0);
		request.setPage(page);
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				SwapSellerOrderListResponse r = (SwapSellerOrderListResponse) response;
				// A null list is taken as an empty page.
				List<SellerOrderItemBean> result = r.getResult() == null ? new ArrayList<SellerOrderItemBean>() : r.getResult();
				// Reads the shared page field when the response arrives: page 1 resets the list
				// and stops the refresh spinner, and any other page appends.
				if (page == 1) {
					mPtrFrame.refreshComplete();
					mMySellerOrderListAdapter.setData(result);
					if (r.getResult() == null || r.getResult().size() == 0) {
						TempUtils.setEmptyView(MySellOrderActivity.this, mListview, "暂无订单");
					}
				} else {
					mMySellerOrderListAdapter.getData().addAll(result);
				}
				// 每页 20 条，不足一页说明没有更多数据
				loadMore.loadMoreFinish(mMySellerOrderListAdapter.getData().isEmpty(), result.size() < Constant.PAGE_COUNT ? false : true);
				// Redraws the rows in both branches, including the append that goes straight into
				// getData().
				mMySellerOrderListAdapter.notifyDataSetChanged();
			}

			// Both error paths end the pull refresh; a failed load-more gives its page back and
			// ends the footer.
			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
				mPtrFrame.refreshComplete();
				if (page > 1) {
					// For example, if loading page 3 fails, page drops back to 2 and the next
					// load-more asks for 3 again.
					page--;
					// Passing true keeps the footer able to load more, so the user can retry.
					loadMore.loadMoreFinish(mMySellerOrderListAdapter.getData().isEmpty(), true);
				}
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
				ToastUtils.showToast("网络异常");
				mPtrFrame.refreshComplete();
				if (page > 1) {
					page--;
					loadMore.loadMoreFinish(mMySellerOrderListAdapter.getData().isEmpty(), true);
				}
			}
			
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads; any other result leaves the list as it is.
		if (requestCode == SELLER_ORDER_DETAIL_ACTIVITY_REQ && resultCode == RESULT_OK) {
			mPtrFrame.autoRefresh(false);
		}
	}
}
