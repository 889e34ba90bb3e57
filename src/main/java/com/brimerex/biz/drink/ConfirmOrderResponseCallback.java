/*
 * Handles the reply to placing a takeout order from MakeSureDrinkOrderActivity. Success empties
 * the cart and moves on to the order list. Errors only show a toast and leave the screen and cart
 * as they were, so the user can send the order again.
 */
package com.brimerex.biz.drink;

import android.content.Intent;

import com.brimerex.common.ResponseCallback;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.BaseResponse;

import cz.msebera.android.httpclient.Header;

/**
 * A placed order empties the cart and leads to the order list.
 */
class ConfirmOrderResponseCallback implements ResponseCallback {

	private final MakeSureDrinkOrderActivity activity;

	ConfirmOrderResponseCallback(MakeSureDrinkOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApiSuccess(BaseResponse response) {
		// The cart is emptied before leaving so the ordered items do not show up again. finish()
		// takes the confirm screen off the back stack, so back from the order list does not return
		// to it.
		activity.cartManager.clearCart();
		activity.startActivity(new Intent(activity, MyOrderListActivity.class));
		activity.finish();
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
