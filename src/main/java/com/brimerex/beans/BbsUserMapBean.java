/*
 * Carries two integer-keyed maps, one of BBsBean and one of BBsUserBean, through plain accessors
 * and a toString that prints both.
 */
package com.brimerex.beans;

import java.util.LinkedHashMap;

public class BbsUserMapBean {
	private LinkedHashMap<Integer, BBsBean> bbs_list;
	private LinkedHashMap<Integer, BBsUserBean> users;
	

	public LinkedHashMap<Integer, BBsBean> getBbs_list() {
		return bbs_list;
	}

	/**
	 * Keeps the caller's map itself rather than a copy, so later edits to it show through the
	 * getter.
	 */
	public void setBbs_list(LinkedHashMap<Integer, BBsBean> bbs_list) {
		this.bbs_list = bbs_list;
	}

	public LinkedHashMap<Integer, BBsUserBean> getUsers() {
		return users;
	}

	public void setUsers(LinkedHashMap<Integer, BBsUserBean> users) {
		this.users = users;
	}



	@Override
	public String toString() {
		return "BbsUserMapBean{" +
				"bbs_list=" + bbs_list +
				", users=" + users +
				'}';
	}
}
