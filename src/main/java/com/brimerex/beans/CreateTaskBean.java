/*
 * Holds one task's fields as flat values with paired getters and setters, plus a toString that
 * lists them all. Apart from the integer id, every field is a String, so dates, status and reward
 * are kept as text with no parsing or checking. Unset String fields stay null and an unset id
 * stays 0.
 */
package com.brimerex.beans;

public class CreateTaskBean {

	/**
	 * An int, so a task that never had an id set reads as 0 and cannot be told apart from a real
	 * id of 0.
	 */
	private int task_id;
	private String title;
	private String avatar;
	private String user_nick;
	private String user_sign;
	/**
	 * Both timestamps are plain strings; nothing here parses, orders or compares them.
	 */
	private String task_created_at;
	private String task_datetime;
	private String task_content;
	private String reward_name;
	/**
	 * Kept as text, unlike the integer status codes in OrderBean, so callers must compare strings
	 * here.
	 */
	private String task_status;


	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getTask_created_at() {
		return task_created_at;
	}

	public void setTask_created_at(String task_created_at) {
		this.task_created_at = task_created_at;
	}

	public String getTask_datetime() {
		return task_datetime;
	}

	public void setTask_datetime(String task_datetime) {
		this.task_datetime = task_datetime;
	}

	public String getTask_content() {
		return task_content;
	}

	public void setTask_content(String task_content) {
		this.task_content = task_content;
	}

	public String getReward_name() {
		return reward_name;
	}

	public void setReward_name(String reward_name) {
		this.reward_name = reward_name;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}

	/**
	 * Wraps each String field in single quotes but not task_id. A null title prints as
	 * title='null', which looks the same as the literal text "null". For example, with id 5 and
	 * nothing else set, the output starts CreateTaskBean{task_id=5, title='null'.
	 */
	@Override
	public String toString() {
		return "CreateTaskBean{" +
				"task_id=" + task_id +
				", title='" + title + '\'' +
				", avatar='" + avatar + '\'' +
				", user_nick='" + user_nick + '\'' +
				", user_sign='" + user_sign + '\'' +
				", task_created_at='" + task_created_at + '\'' +
				", task_datetime='" + task_datetime + '\'' +
				", task_content='" + task_content + '\'' +
				", reward_name='" + reward_name + '\'' +
				", task_status='" + task_status + '\'' +
				'}';
	}
}
