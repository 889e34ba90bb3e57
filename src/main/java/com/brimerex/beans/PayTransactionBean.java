/*
 * Holds one payment's order id, order number and a type code as plain fields. Nothing here says
 * what each type value means or validates any of them.
 */
package com.brimerex.beans;

/**
 * What a payment carries to WeChat and back, as JSON in extData.
 */
public class PayTransactionBean {
	private int order_id;
	private String order_no;
	private int type;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
