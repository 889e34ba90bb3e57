/*
 * Holds the activity id and page number for the applicant list at getApiUrl's path. Both are ints
 * and stay 0 until set.
 */
package com.brimerex.webservice;

/**
 * The users who applied to the activity activity_id.
 */
public class StoreApplyUsersRequest extends BaseRequest {

	private int page;
	private int activity_id;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	@Override
	public String getApiUrl() {
		return "/store/apply/users";
	}
}
