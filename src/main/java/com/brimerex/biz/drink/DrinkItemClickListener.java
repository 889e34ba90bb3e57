/*
 * When a drink in a DrinkFragment's list is tapped, it builds a cart entry from that row's Drink,
 * adds it through the CartManager singleton and asks DrinkActivity to redraw its cart bar.
 */
package com.brimerex.biz.drink;

import android.view.View;
import android.widget.AdapterView;

import com.brimerex.beans.CartDrink;
import com.brimerex.beans.Drink;
import com.brimerex.biz.cart.CartManager;

/**
 * A tap on a drink puts one of it in the cart, the way the H5 page's addToCart does, and shows
 * the cart again.
 */
class DrinkItemClickListener implements AdapterView.OnItemClickListener {

	private final DrinkFragment fragment;

	DrinkItemClickListener(DrinkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Drink drink = (Drink) fragment.adapter.getItem(position);
		// The product id is passed as both of the first two arguments, an empty string as the
		// third, and a count of 1 last, so each tap adds one unit.
		CartManager.getInstance(fragment.getActivity()).add(new CartDrink(drink.getProduct_id(), drink.getProduct_id(), "",
				drink.getTitle(), drink.getImg_small(), drink.getPrice(), drink.getPrice_show(), drink.getPrice_fake(), 1));
		((DrinkActivity) fragment.getActivity()).refreshShopCart();
	}
}
