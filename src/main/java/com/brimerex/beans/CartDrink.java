/*
 * Holds one shopping-cart line as the server returns it: the cart entry id, the id, type and title
 * of the item it refers to, a small image, three prices kept as strings, and an integer quantity.
 * MakeSureDrinkOrderActivity reads a list of these from ShopCartOrderBean and sums quantity times
 * price_show.
 */
package com.brimerex.beans;

public class CartDrink {
	private String id;
	private String obj_id;
	private String obj_type;
	private String obj_title;
	private String img_small;
	private String price;
	private String price_show;
	private String price_fake;
	/**
	 * Quantity of this line; the order total multiplies it by the parsed price_show, so 3 at
	 * "9.50" adds 28.5.
	 */
	private int num;

	public void setId(String id) {
		this.id = id;
	}

	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}

	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}

	public void setObj_title(String obj_title) {
		this.obj_title = obj_title;
	}

	public void setImg_small(String img_small) {
		this.img_small = img_small;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_show() {
		return price_show;
	}

	public void setPrice_show(String price_show) {
		this.price_show = price_show;
	}

	public void setPrice_fake(String price_fake) {
		this.price_fake = price_fake;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getId() {
		return id;
	}

	public String getObj_id() {
		return obj_id;
	}

	public String getObj_type() {
		return obj_type;
	}

	public String getObj_title() {
		return obj_title;
	}

	public String getImg_small() {
		return img_small;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_fake() {
		return price_fake;
	}

	public int getNum() {
		return num;
	}

	public CartDrink(String id, String obj_id, String obj_type,
			String obj_title, String img_small, String price,
			String price_show, String price_fake, int num) {
		super();
		this.id = id;
		this.obj_id = obj_id;
		this.obj_type = obj_type;
		this.obj_title = obj_title;
		this.img_small = img_small;
		this.price = price;
		this.price_show = price_show;
		this.price_fake = price_fake;
		this.num = num;
	}

	@Override
	public String toString() {
		// Gives type, entry id and quantity in brackets; with obj_type "1", id "42" and num 3 the
		// result is "[1,42,3]".
		return "[" + obj_type + ","  + id + "," + num + "]";
	}
}
