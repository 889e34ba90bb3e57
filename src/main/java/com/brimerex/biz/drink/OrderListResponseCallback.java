/*
 * Handles one page of orders for MyOrderListActivity. Its page counter decides whether the reply
 * replaces the list or is appended to it. An empty first page gets an empty-list message. The
 * load-more footer learns whether more may follow. Errors show a toast and end the
 * pull-to-refresh.
 */
package com.brimerex.biz.drink;

import com.brimerex.beans.CoffeeOrderlist;
import com.brimerex.common.Constant;
import com.brimerex.common.ResponseCallback;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.CoffeeOrderlistResponse;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Shows a page of the order list: the first page replaces the list, later ones add to it.
 */
class OrderListResponseCallback implements ResponseCallback {

	private final MyOrderListActivity activity;

	OrderListResponseCallback(MyOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApiSuccess(BaseResponse response) {
		List<CoffeeOrderlist> list = ((CoffeeOrderlistResponse) response).getResult();
		if (activity.page == 1) {
			// Only a first-page reply ends the pull-to-refresh, because OrderRefreshHandler is
			// what sets page back to 1.
			activity.refreshLayout.refreshComplete();
			activity.adapter.setData(list);
			if (list.isEmpty()) {
				// The empty view is set only when the first page is empty. An empty later page
				// just turns load-more off.
				TempUtils.setEmptyView(activity, activity.listView, "暂无订单");
			}
		} else {
			activity.adapter.getData().addAll(list);
		}
		// A reply exactly PAGE_COUNT long keeps load-more on, and a shorter one ends it.
		activity.loadMoreContainer.loadMoreFinish(activity.adapter.getData().isEmpty(), list.size() >= Constant.PAGE_COUNT);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onApiError(BaseResponse response) {
		ToastUtils.showToast(response.getMessage());
		activity.refreshLayout.refreshComplete();
	}

	@Override
	public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
		ToastUtils.showToast("网络异常");
		activity.refreshLayout.refreshComplete();
	}
}
