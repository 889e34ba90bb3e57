/*
 * Pull-to-refresh for the order list: a pull starts only when the order list is scrolled to its
 * top.
 */
package com.brimerex.biz.drink;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull to refresh of the order list: reloads from the first page.
 */
class OrderRefreshHandler implements PtrHandler {

	private final MyOrderListActivity activity;

	OrderRefreshHandler(MyOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, activity.listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Page goes back to 1 before loading, so OrderListResponseCallback replaces the list and
		// ends the refresh instead of appending.
		activity.page = 1;
		activity.loadOrders();
	}
}
