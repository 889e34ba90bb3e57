/*
 * Opens the order list's pull-to-refresh from code, animated rather than instant, so the first
 * load looks like a user's pull.
 */
package com.brimerex.biz.drink;

/**
 * Starts the first refresh of the order list.
 */
class OrderListInitTask implements Runnable {

	private final MyOrderListActivity activity;

	OrderListInitTask(MyOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.autoRefresh(false);
	}
}
