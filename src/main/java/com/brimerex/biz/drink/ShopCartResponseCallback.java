/*
 * Handles the cart-pricing reply on MakeSureDrinkOrderActivity by passing the parsed reply to
 * showShopCart. API errors show the server's message and network failures a fixed toast; in both
 * cases the screen is left as it was.
 */
package com.brimerex.biz.drink;

import com.brimerex.common.ResponseCallback;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.ShopCartOrderResponse;

import cz.msebera.android.httpclient.Header;

/**
 * Shows the cart as the server prices it.
 */
class ShopCartResponseCallback implements ResponseCallback {

	private final MakeSureDrinkOrderActivity activity;

	ShopCartResponseCallback(MakeSureDrinkOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApiSuccess(BaseResponse response) {
		// The cast relies on this callback being used only for the cart-pricing request, whose
		// reply is a ShopCartOrderResponse.
		activity.showShopCart((ShopCartOrderResponse) response);
	}

	@Override
	public void onApiError(BaseResponse response) {
		ToastUtils.showToast(response.getMessage());
	}

	@Override
	public void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e) {
		ToastUtils.showToast("网络异常");
	}
}
