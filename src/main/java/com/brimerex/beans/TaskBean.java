/*
 * Holds one task row for a list: its id and status, the creator's open_id, avatar and nick, title,
 * content, the start date as formatted text, and a violation reason.
 */
package com.brimerex.beans;

/**
 * A task in a list.
 */
public class TaskBean {
	/**
	 * The task's key, an int that stays 0 until set.
	 */
	private int task_id;
	/**
	 * A status code; nothing here ties reason to any particular status.
	 */
	private int task_status;
	/* the creator */
	private String open_id;
	/**
	 * The creator's avatar and nick are carried on the row itself, so the list can show them
	 * without a separate user lookup.
	 */
	private String avatar;
	private String user_nick;
	private String title;
	private String content;
	/* "Y/M/D H:MM" */
	private String task_start_date;
	/* why it was judged a violation */
	private String reason;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public int getTask_status() {
		return task_status;
	}

	public void setTask_status(int task_status) {
		this.task_status = task_status;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTask_start_date() {
		return task_start_date;
	}

	public void setTask_start_date(String task_start_date) {
		this.task_start_date = task_start_date;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
