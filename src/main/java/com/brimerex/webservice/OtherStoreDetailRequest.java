/*
 * Names one venue by its int store id for the detail call; an unset id stays 0.
 */
package com.brimerex.webservice;

/**
 * Detail of the venue store_id.
 */
public class OtherStoreDetailRequest extends BaseRequest {

	private int store_id;

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	@Override
	public String getApiUrl() {
		return "/other/store/detail";
	}
}
