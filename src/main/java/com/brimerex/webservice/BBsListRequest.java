/*
 * Request for /bbs/list with a page number, a search text and a type. search is the only field
 * that can stay null; page and type default to 0.
 */
package com.brimerex.webservice;

/**
 * Topic list of the city (inherited city_id): type 4 all topics, 5 the topics of the tag named by search.
 */
public class BBsListRequest extends BaseRequest {

	private int page;
	private String search;
	private int type;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getApiUrl() {
		return "/bbs/list";
	}
}
