/*
 * On the confirm click it empties the fragment's cart and then redraws the cart, so the empty
 * state shows at once.
 */
package com.brimerex.biz.drink;

import android.content.DialogInterface;

/**
 * Empties the cart once the user confirms.
 */
class ClearCartClickListener implements DialogInterface.OnClickListener {

	private final ShopCarFragment fragment;

	ClearCartClickListener(ShopCarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button in `which` is not checked, so this listener belongs only on the confirming
		// button.
		fragment.cartManager.clearCart();
		fragment.refreshCart();
	}
}
