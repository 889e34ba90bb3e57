/*
 * Request for the /shopcart/add endpoint, carrying object_int, object_id and num as plain fields
 * with getters and setters; getApiUrl supplies the path.
 */
package com.brimerex.webservice;

public class AddShopCartRequest extends BaseRequest {

	private int object_int;
	private String object_id;
	private int num;

	public int getObject_int() {
		return object_int;
	}

	public void setObject_int(int object_int) {
		this.object_int = object_int;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public String getApiUrl() {
		return "/shopcart/add";
	}

}
