/*
 * Holds a skill id filter and a page number. swap_id stays 0 when unset, so by default the list
 * covers all of the seller's skills.
 */
package com.brimerex.webservice;

/**
 * Orders on the seller's skills; swap_id 0 means all of them.
 */
public class SwapSellerOrderListRequest extends BaseRequest {

	private int swap_id;
	private int page;

	public int getSwap_id() {
		return swap_id;
	}

	public void setSwap_id(int swap_id) {
		this.swap_id = swap_id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getApiUrl() {
		return "/swap/seller/order/list";
	}
}
