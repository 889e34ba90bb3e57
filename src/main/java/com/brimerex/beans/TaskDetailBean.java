/*
 * Holds one task's detail page: status, creator open_id, avatar, nick and sign, title, content,
 * reward name, task time and creation time, the applicants as ApplysBean, and share data. It has
 * no task id, unlike TaskBean, so a caller must keep the id it made the request with.
 */
package com.brimerex.beans;

import java.util.List;

/**
 * A task with its applicants and share data.
 */
public class TaskDetailBean {
	private int task_status;
	/* the creator */
	private String open_id;
	private String avatar;
	private String user_nick;
	private String user_sign;
	private String title;
	private String content;
	/**
	 * The reward is kept only by name; its id is not stored here.
	 */
	private String reward_name;
	/**
	 * The task time and creation time are plain strings with no format enforced here.
	 */
	private String task_datetime;
	private String task_created_at;
	/**
	 * Null until set, and the getter returns the list itself, so changes by a caller show here.
	 */
	private List<ApplysBean> applys;
	private ShareBean share;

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

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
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

	public String getReward_name() {
		return reward_name;
	}

	public void setReward_name(String reward_name) {
		this.reward_name = reward_name;
	}

	public String getTask_datetime() {
		return task_datetime;
	}

	public void setTask_datetime(String task_datetime) {
		this.task_datetime = task_datetime;
	}

	public String getTask_created_at() {
		return task_created_at;
	}

	public void setTask_created_at(String task_created_at) {
		this.task_created_at = task_created_at;
	}

	public List<ApplysBean> getApplys() {
		return applys;
	}

	public void setApplys(List<ApplysBean> applys) {
		this.applys = applys;
	}

	public ShareBean getShare() {
		return share;
	}

	public void setShare(ShareBean share) {
		this.share = share;
	}
}
