/*
 * Request for /other/love/add; type and obj_id are ints holding 0 until set, and type tells what
 * obj_id names.
 */
package com.brimerex.webservice;

/**
 * Likes or collects the object obj_id: type 3 an activity, 4 a skill.
 */
public class LoveAddRequest extends BaseRequest {

	private int type;
	private int obj_id;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getObj_id() {
		return obj_id;
	}

	public void setObj_id(int obj_id) {
		this.obj_id = obj_id;
	}

	@Override
	public String getApiUrl() {
		return "/other/love/add";
	}
}
