/*
 * Handles one page of a takeout list for a DrinkFragment. The fragment's page counter decides
 * whether the reply replaces the list or is appended to it. It then tells the load-more footer
 * whether the list is empty and whether another page may exist, and ends the activity's
 * pull-to-refresh. Errors show a toast and also end the refresh.
 */
package com.brimerex.biz.drink;

import com.brimerex.beans.Drink;
import com.brimerex.common.Constant;
import com.brimerex.common.ResponseCallback;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.TakeOutResponse;

import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

/**
 * Shows a page of a takeout list: the first page replaces the list, later ones add to it.
 */
class DrinkListResponseCallback implements ResponseCallback {

	private final DrinkFragment fragment;

	DrinkListResponseCallback(DrinkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onApiSuccess(BaseResponse response) {
		List<Drink> list = ((TakeOutResponse) response).getResult();
		// DrinkLoadMoreHandler raises page before each later request, so any value above 1 means
		// the reply is appended.
		if (fragment.page == 1) {
			fragment.adapter.setData(list);
		} else {
			fragment.adapter.getData().addAll(list);
		}
		// A reply exactly PAGE_COUNT long keeps load-more on, and a shorter one ends it. An empty
		// first page reports the list as empty.
		fragment.loadMoreContainer.loadMoreFinish(fragment.adapter.getData().isEmpty(), list.size() >= Constant.PAGE_COUNT);
		fragment.adapter.notifyDataSetChanged();
		refreshComplete();
	}

	@Override
	public void onApiError(BaseResponse response) {
		ToastUtils.showToast(response.getMessage());
		refreshComplete();
	}

	@Override
	public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
		ToastUtils.showToast("网络异常");
		refreshComplete();
	}

	/**
	 * Ends a refresh under way. The first page that a new tab loads by itself may come while the
	 * screen's first refresh is still sliding its header down: ending that would stop the refresh
	 * before it loads the banner.
	 */
	private void refreshComplete() {
		// A detached fragment has a null activity, which fails instanceof, so there is then no
		// refresh to end.
		if (fragment.getActivity() instanceof DrinkActivity) {
			PtrFrameLayout ptrFrame = ((DrinkActivity) fragment.getActivity()).ptrFrame;
			if (ptrFrame.isRefreshing()) {
				ptrFrame.refreshComplete();
			}
		}
	}
}
