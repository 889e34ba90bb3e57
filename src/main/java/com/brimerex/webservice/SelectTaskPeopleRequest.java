/*
 * Holds the task id as an int and the chosen applicant's open_id as a String. The creator's own
 * open_id is not one of this class's fields.
 */
package com.brimerex.webservice;

/**
 * The task's creator (open_id) picks the applicant apply_open_id.
 */
public class SelectTaskPeopleRequest extends BaseRequest {

	private int task_id;
	private String apply_open_id;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public String getApply_open_id() {
		return apply_open_id;
	}

	public void setApply_open_id(String apply_open_id) {
		this.apply_open_id = apply_open_id;
	}

	@Override
	public String getApiUrl() {
		return "/task/select";
	}
}
