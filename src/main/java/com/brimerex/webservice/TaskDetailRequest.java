/*
 * Names one task by its int id for the detail call; an unset id stays 0.
 */
package com.brimerex.webservice;

/**
 * Detail of the task task_id.
 */
public class TaskDetailRequest extends BaseRequest {

	private int task_id;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	@Override
	public String getApiUrl() {
		return "/task/detail";
	}
}
