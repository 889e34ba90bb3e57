/*
 * Handles the reply to DrinkActivity's banner request. Success replaces the banner adapter's data
 * and redraws it. Every outcome, whether success, API error or network failure, ends the
 * pull-to-refresh so the header never stays open.
 */
package com.brimerex.biz.drink;

import com.brimerex.common.ResponseCallback;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherBannerResponse;

import cz.msebera.android.httpclient.Header;

/**
 * Fills the banner of the takeout screen and ends its refresh.
 */
class BannerResponseCallback implements ResponseCallback {

	private final DrinkActivity activity;

	BannerResponseCallback(DrinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApiSuccess(BaseResponse response) {
		// The cast relies on this callback being used only for the banner request, whose reply is
		// an OtherBannerResponse.
		activity.bannerAdapter.setData(((OtherBannerResponse) response).getResult());
		activity.bannerAdapter.notifyDataSetChanged();
		activity.ptrFrame.refreshComplete();
	}

	@Override
	public void onApiError(BaseResponse response) {
		ToastUtils.showToast(response.getMessage());
		activity.ptrFrame.refreshComplete();
	}

	@Override
	public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
		ToastUtils.showToast("网络异常");
		activity.ptrFrame.refreshComplete();
	}
}
