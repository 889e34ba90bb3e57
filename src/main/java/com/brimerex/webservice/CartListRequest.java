/*
 * Request with no fields of its own, whose endpoint path is /shopcart/list.
 */
package com.brimerex.webservice;

public class CartListRequest extends BaseRequest {

	@Override
	public String getApiUrl() {
		return "/shopcart/list";
	}

}
