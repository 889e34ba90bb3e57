/*
 * Request for the /shopcart/order endpoint whose only payload is the shopcart_json string, with
 * getApiUrl supplying the path.
 */
package com.brimerex.webservice;

public class ShopCartOrderRequest extends BaseRequest {

	private String shopcart_json;

	public String getShopcart_json() {
		return shopcart_json;
	}

	public void setShopcart_json(String shopcart_json) {
		this.shopcart_json = shopcart_json;
	}

	@Override
	public String getApiUrl() {
		return "/shopcart/order";
	}

}
