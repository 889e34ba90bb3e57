/*
 * Posts to /task/accept; task_id is an int, so it always holds a value, 0 when never set.
 */
package com.brimerex.webservice;

/**
 * Applies open_id (inherited) for the task task_id.
 */
public class AcceptTaskRequest extends BaseRequest {

	private int task_id;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	@Override
	public String getApiUrl() {
		return "/task/accept";
	}
}
