/*
 * Lists the user's orders with pull-to-refresh and load-more. loadOrders sends a
 * CoffeeOrderlistRequest with type 1, the current page and the user's open_id, and
 * OrderListResponseCallback handles the reply. The first load runs through OrderListInitTask,
 * posted 100 ms after onCreate.
 */
package com.brimerex.biz.drink;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.brimerex.R;
import com.brimerex.adapter.OrderListAdapter;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.HttpRequestHelper;
import com.brimerex.webservice.CoffeeOrderlistRequest;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyOrderListActivity extends BaseActivity {
	PtrFrameLayout refreshLayout;
	LoadMoreListViewContainer loadMoreContainer;
	ListView listView;

	/**
	 * Starts at 1 in initViews and is read by loadOrders when it sends; it is package-visible, so
	 * classes in this package can change it.
	 */
	int page;
	OrderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coffe_orderlist);

		setupTitle();
		initViews();
		setupListeners();

		refreshLayout.postDelayed(new OrderListInitTask(this), 100);
	}

	private void setupTitle() {
		super.setLeft(0, "返回");

		super.setTitle("我的订单");
	}

	private void initViews() {
		page = 1;
		listView = (ListView) findViewById(R.id.listView);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMore);
	}
	private void setupListeners() {
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);

		TempUtils.setRefreshParams(getBaseContext(), refreshLayout);
		TempUtils.setLoadMoreParams(getBaseContext(), loadMoreContainer);
		refreshLayout.setPtrHandler(new OrderRefreshHandler(this));
		loadMoreContainer.setLoadMoreHandler(new OrderLoadMoreHandler(this));
	}
	final void loadOrders() {
		CoffeeOrderlistRequest request = new CoffeeOrderlistRequest();
		request.setType(1);
		request.setPage(page);
		request.setOpen_id(CacheUtils.getUser().getOpen_id());
		HttpRequestHelper.sendRequest(this, request, new OrderListResponseCallback(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 1 and RESULT_OK starts an automatic refresh of the list; any
		// other result is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			refreshLayout.autoRefresh(false);
		}
	}
}
