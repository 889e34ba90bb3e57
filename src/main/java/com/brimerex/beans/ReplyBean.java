/*
 * Holds one reply to a topic: its own id, the topic id as text, the author, floor number, creation
 * time, status, the parent reply's id, that reply author's nick, and the content. Accessors only
 * store and return values.
 */
package com.brimerex.beans;

/**
 * A reply to a topic. It travels as the "bean" extra, so it is Serializable.
 */
public class ReplyBean extends BaseBean {
	private int id;
	/* text, because it travels as a String extra */
	private String bbs_id;
	private BBsUserBean user;
	/**
	 * The reply's floor number; nothing here keeps floors unique or in order.
	 */
	private int floor;
	private String created_at;
	/* 0 = deleted */
	private int status;
	/* 0 = a reply to the topic */
	private int parent_id;
	/**
	 * Nick of the author being answered. It is stored independently of parent_id, so nothing ties
	 * it to that reply or clears it when parent_id is 0.
	 */
	private String parent_user_nick;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBbs_id() {
		return bbs_id;
	}

	public void setBbs_id(String bbs_id) {
		this.bbs_id = bbs_id;
	}

	public BBsUserBean getUser() {
		return user;
	}

	public void setUser(BBsUserBean user) {
		this.user = user;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getParent_user_nick() {
		return parent_user_nick;
	}

	public void setParent_user_nick(String parent_user_nick) {
		this.parent_user_nick = parent_user_nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
