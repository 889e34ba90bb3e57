/*
 * Pairs the server's cart lines with a delivery address; MakeSureDrinkOrderActivity reads both and
 * treats a null address or id 0 as no address.
 */
package com.brimerex.beans;

import java.util.List;

public class ShopCartOrderBean {

	private List<CartDrink> shopcart_list;

	public List<CartDrink> getShopcart_list() {
		return shopcart_list;
	}

	public void setShopcart_list(List<CartDrink> shopcart_list) {
		this.shopcart_list = shopcart_list;
	}
	private AddressBean address;

	public AddressBean getAddress() {
		return address;
	}

	public void setAddress(AddressBean address) {
		this.address = address;
	}
}
