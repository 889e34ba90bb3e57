/*
 * Holds one order as shown in an order list: its numeric id and order number, a display price, the
 * delivery address with name and phone, a numeric status beside its display text, a remark, the
 * creation time, the store's id, name and send time, and the ordered items as Drink objects. It
 * has plain getters and setters, and nothing is checked or derived.
 */
package com.brimerex.beans;

import java.util.List;

public class CoffeeOrderlist {
	private int order_id;
	private String order_no;
	private String price_show;
	private String address;
	private String address_name;
	private String address_tel;
	/**
	 * Status is carried twice, the int for logic and status_str as text; the two are set
	 * separately and nothing here keeps them in step.
	 */
	private int status;
	private String status_str;
	private String remark;
	private String created_at;
	private int store_id;
	private String store_name;

	/**
	 * Each item is a Drink, whose num is a String rather than an int.
	 */
	private List<Drink> products;

	public List<Drink> getProducts() {
		return products;
	}

	public void setProducts(List<Drink> products) {
		this.products = products;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setPrice_show(String price_show) {
		this.price_show = price_show;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public void setAddress_tel(String address_tel) {
		this.address_tel = address_tel;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public void setStore_sendtime(String store_sendtime) {
		this.store_sendtime = store_sendtime;
	}

	public int getOrder_id() {
		return order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getPrice_show() {
		return price_show;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress_name() {
		return address_name;
	}

	public String getAddress_tel() {
		return address_tel;
	}

	public int getStatus() {
		return status;
	}

	public String getStatus_str() {
		return status_str;
	}

	public String getRemark() {
		return remark;
	}

	public String getCreated_at() {
		return created_at;
	}

	public int getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_sendtime() {
		return store_sendtime;
	}

	/**
	 * Declared after its accessors; Java field scope covers the whole class, so the setter and
	 * getter above still compile against it.
	 */
	private String store_sendtime;
}
