/*
 * Names what was shared by a type code and the shared object's id; codes other than the listed
 * ones are not rejected here.
 */
package com.brimerex.beans;

/**
 * What was shared. It travels in a Bundle and, as JSON, through WeChat.
 */
public class ShareSourceBean extends BaseBean {
	/* 3 = skill, 4 = activity */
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
}
