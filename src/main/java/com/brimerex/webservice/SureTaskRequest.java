/*
 * Holds the task id and a comment String. The comment can stay null when the creator gives none;
 * nothing here requires it.
 */
package com.brimerex.webservice;

/**
 * The task's creator (open_id) confirms it done, with an optional comment on the applicant.
 */
public class SureTaskRequest extends BaseRequest {

	private int task_id;
	private String comment;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String getApiUrl() {
		return "/task/sure";
	}
}
