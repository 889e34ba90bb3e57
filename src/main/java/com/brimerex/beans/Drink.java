/*
 * Holds one drink product as listed by the server, with two ids (product_id and
 * takeout_product_id), two titles, a description, three price strings, small and big images, a
 * display status with its text, store hours and send time, and a quantity. CoffeeOrderlist reuses
 * it for the items of an order. It has only getters and setters, and no value is parsed or
 * checked.
 */
package com.brimerex.beans;

public class Drink {
	private String product_id;
	/**
	 * Kept separate from product_id, and each has its own accessor pair.
	 */
	private String takeout_product_id;
	private String title;
	private String product_title;
	private String content;
	/**
	 * Prices stay strings; any arithmetic needs a caller to parse them, as the order screen does
	 * for CartDrink.
	 */
	private String price;
	private String price_show;
	private String price_fake;
	private String img_small;
	private String img_big;
	/**
	 * Status and its display text are set independently of each other.
	 */
	private String show_status;
	private String show_status_str;
	private String store_hours;
	private String store_sendtime;
	/**
	 * Quantity is a String here, unlike the int in CartDrink, so a count needs parsing before use;
	 * it is null when never set.
	 */
	private String num;

	public String getPrice_show() {
		return price_show;
	}

	public void setPrice_show(String price_show) {
		this.price_show = price_show;
	}

	public void setTakeout_product_id(String takeout_product_id) {
		this.takeout_product_id = takeout_product_id;
	}

	public void setProduct_title(String product_title) {
		this.product_title = product_title;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTakeout_product_id() {
		return takeout_product_id;
	}

	public String getProduct_title() {
		return product_title;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrice_fake(String price_fake) {
		this.price_fake = price_fake;
	}

	public void setImg_small(String img_small) {
		this.img_small = img_small;
	}

	public void setImg_big(String img_big) {
		this.img_big = img_big;
	}

	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}

	public void setShow_status_str(String show_status_str) {
		this.show_status_str = show_status_str;
	}

	public void setStore_hours(String store_hours) {
		this.store_hours = store_hours;
	}

	public void setStore_sendtime(String store_sendtime) {
		this.store_sendtime = store_sendtime;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_fake() {
		return price_fake;
	}

	public String getImg_small() {
		return img_small;
	}

	public String getImg_big() {
		return img_big;
	}

	public String getShow_status() {
		return show_status;
	}

	public String getShow_status_str() {
		return show_status_str;
	}

	public String getStore_hours() {
		return store_hours;
	}

	public String getStore_sendtime() {
		return store_sendtime;
	}
}
