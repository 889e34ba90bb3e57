/*
 * Keeps the cart as one JSON list under a single preferences key. Every operation reads the whole
 * list, changes it, and writes the whole list back with commit. Because each call reloads from
 * storage, managers share no state in memory and only the stored JSON counts.
 */
package com.brimerex.biz.cart;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimerex.beans.CartDrink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车: the takeout cart, kept on the phone in SharedPreferences as JSON. The server sees it only
 * as shopcart_json when an order is priced or confirmed.
 */
public class CartManager {

	private static final String PREF_CART = "pref_cart";
	private static final String KEY_CART = "cart";

	private final SharedPreferences preferences;

	private CartManager(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREF_CART, Context.MODE_PRIVATE);
	}

	/**
	 * The cart lives in the preferences, so every manager of the app's context sees the same one.
	 */
	public static CartManager getInstance(Context context) {
		return new CartManager(context);
	}

	/**
	 * A new list read from storage each time; never null.
	 */
	public List<CartDrink> getCartList() {
		String json = preferences.getString(KEY_CART, null);
		ArrayList<CartDrink> list = null;
		if (json != null) {
			// Gson returns null for a stored JSON null, which the next line replaces with an empty
			// list.
			list = new Gson().fromJson(json, new TypeToken<ArrayList<CartDrink>>() {}.getType());
		}
		return list == null ? new ArrayList<CartDrink>() : list;
	}

	public void saveCartList(List<CartDrink> list) {
		// commit writes synchronously, so a following getCartList already sees the change.
		preferences.edit().putString(KEY_CART, new Gson().toJson(list)).commit();
	}

	/**
	 * Adds one of the drink; a line with the same id rises by one and moves to the end.
	 */
	public void add(CartDrink drink) {
		List<CartDrink> list = getCartList();
		// Matching is by id only, so a second drink with the same id raises the stored line even
		// if its other fields differ; the stored line keeps its own fields.
		CartDrink contain = find(drink.getId(), list);
		if (contain == null) {
			// A new line is stored with the drink's num as given; it is not forced to 1.
			list.add(drink);
		} else {
			list.remove(contain);
			contain.setNum(contain.getNum() + 1);
			list.add(contain);
		}
		saveCartList(list);
	}

	/**
	 * Takes one of the line away; the line goes at 0.
	 */
	public void decrease(String id) {
		List<CartDrink> list = getCartList();
		CartDrink contain = find(id, list);
		// An unknown id changes nothing and writes nothing.
		if (contain != null) {
			contain.setNum(contain.getNum() - 1);
			// The <= 0 test drops a line at zero or below instead of keeping a negative count; a
			// line at 1 drops to 0 and is removed.
			if (contain.getNum() <= 0) {
				list.remove(contain);
			}
			saveCartList(list);
		}
	}

	public void clearCart() {
		saveCartList(new ArrayList<CartDrink>());
	}

	private CartDrink find(String id, List<CartDrink> list) {
		for (CartDrink cartDrink : list) {
			// Every stored line needs a non-null id, because equals is called on the stored id.
			if (cartDrink.getId().equals(id)) {
				return cartDrink;
			}
		}
		return null;
	}
}
