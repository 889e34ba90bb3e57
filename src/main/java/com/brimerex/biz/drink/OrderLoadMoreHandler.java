/*
 * Raises the activity's page and requests it when the footer asks for more. The reply is appended
 * because page is now above 1, until OrderRefreshHandler sets it back to 1.
 */
package com.brimerex.biz.drink;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

/**
 * Loads the next page of the order list.
 */
class OrderLoadMoreHandler implements LoadMoreHandler {

	private final MyOrderListActivity activity;

	OrderLoadMoreHandler(MyOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		activity.page++;
		activity.loadOrders();
	}
}
