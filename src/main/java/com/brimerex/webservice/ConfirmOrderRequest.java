/*
 * Request for /shopcart/confirm. All four fields are Strings, so address_id travels as text and
 * any field left unset stays null.
 */
package com.brimerex.webservice;

/**
 * Places the takeout order for the cart lines in shopcart_json, sent to address_id.
 */
public class ConfirmOrderRequest extends BaseRequest {

	private String address_id;
	private String pay_type;
	private String remark;
	/**
	 * Holds JSON text that is already built; this class neither builds nor checks it.
	 */
	private String shopcart_json;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShopcart_json() {
		return shopcart_json;
	}

	public void setShopcart_json(String shopcart_json) {
		this.shopcart_json = shopcart_json;
	}

	@Override
	public String getApiUrl() {
		return "/shopcart/confirm";
	}
}
