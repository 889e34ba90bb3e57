/*
 * Request for /task/create; all seven fields are Strings that stay null until set.
 */
package com.brimerex.webservice;

/**
 * Creates a task. reward_id and reward_name are sent only when a reward was picked.
 */
public class CreateTaskRequest extends BaseRequest {

	private String title;
	private String content;
	/**
	 * start_time and end_time go as the caller formats them; nothing here parses them or checks
	 * their order.
	 */
	private String start_time;
	private String end_time;
	private String reward_id;
	private String reward_name;
	/**
	 * One String, so several users must already be joined by the caller.
	 */
	private String tag_user_ids;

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

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getReward_id() {
		return reward_id;
	}

	public void setReward_id(String reward_id) {
		this.reward_id = reward_id;
	}

	public String getReward_name() {
		return reward_name;
	}

	public void setReward_name(String reward_name) {
		this.reward_name = reward_name;
	}

	public String getTag_user_ids() {
		return tag_user_ids;
	}

	public void setTag_user_ids(String tag_user_ids) {
		this.tag_user_ids = tag_user_ids;
	}

	@Override
	public String getApiUrl() {
		return "/task/create";
	}
}
