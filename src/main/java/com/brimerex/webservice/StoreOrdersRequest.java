/*
 * Holds only a page number; whose reservations are listed is not one of this class's fields.
 */
package com.brimerex.webservice;

/**
 * The venue reservations of open_id.
 */
public class StoreOrdersRequest extends BaseRequest {

	private int page;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getApiUrl() {
		return "/store/orders";
	}
}
