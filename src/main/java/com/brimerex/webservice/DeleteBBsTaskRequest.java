/*
 * Request for /other/del; id and type are ints holding 0 until set, and type chooses which kind of
 * object id names.
 */
package com.brimerex.webservice;

/**
 * Deletes an object of its author: type 1 a topic, 2 a task, 3 a reply.
 */
public class DeleteBBsTaskRequest extends BaseRequest {

	private int id;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getApiUrl() {
		return "/other/del";
	}
}
