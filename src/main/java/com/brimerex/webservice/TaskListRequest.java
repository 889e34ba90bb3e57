/*
 * Request to /task/list carrying filter and paging values: search text, task_status, suggest, my,
 * other_user_id and page, each with a getter and setter. Int fields stay 0 and search stays null
 * until set; nothing in the class checks or combines the values.
 */
package com.brimerex.webservice;

public class TaskListRequest extends BaseRequest {

	private String search;

    private int task_status;
	private int suggest;
	private int my;
	private int other_user_id;


	/**
	 * A plain int with no lower bound; whatever setPage receives is returned unchanged by getPage.
	 */
	private int page;

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public int getSuggest() {
		return suggest;
	}

	public void setSuggest(int suggest) {
		this.suggest = suggest;
	}

	public int getTask_status() {
		return task_status;
	}
	public void setTask_status(int task_status) {
		this.task_status = task_status;
	}

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getMy() {
		return my;
	}
	public void setMy(int my) {
		this.my = my;
	}
	private String open_id;
	
	

	public TaskListRequest() {
		
	}
	/**
	 * @return the other_user_id
	 */
	public int getOther_user_id() {
		return other_user_id;
	}
	/**
	 * @param other_user_id the other_user_id to set
	 */
	public void setOther_user_id(int other_user_id) {
		this.other_user_id = other_user_id;
	}
	@Override
	public String getApiUrl(){
		return "/task/list";
	}
}
