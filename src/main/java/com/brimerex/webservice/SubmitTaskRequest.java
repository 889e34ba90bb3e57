/*
 * Names the finished task by its int id alone; who reports it is not one of this class's fields.
 */
package com.brimerex.webservice;

/**
 * The chosen applicant (open_id) reports the task done.
 */
public class SubmitTaskRequest extends BaseRequest {

	private int task_id;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	@Override
	public String getApiUrl() {
		return "/task/submit";
	}
}
