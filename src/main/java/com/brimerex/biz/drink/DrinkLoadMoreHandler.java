/*
 * When the footer asks for more, it raises the fragment's page and requests that page.
 * DrinkListResponseCallback then appends the reply because page is no longer 1.
 */
package com.brimerex.biz.drink;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

/**
 * Loads the next page of a takeout list.
 */
class DrinkLoadMoreHandler implements LoadMoreHandler {

	private final DrinkFragment fragment;

	DrinkLoadMoreHandler(DrinkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		fragment.page++;
		fragment.loadData();
	}
}
