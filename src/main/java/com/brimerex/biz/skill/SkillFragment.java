/*
 * Shows the paged list of skill offers for Constant.CITY_ID_DISPLAY inside a MarketFragment; it
 * must be that fragment's child, because the callbacks cast getParentFragment() to it.
 * Pull-to-refresh resets page to 1 and load-more raises it, and both go through loadData, which
 * replaces the list on page 1 and appends to it otherwise. The parent gets successDone or failDone
 * after each request, and after a failure it can call refreshError to resend the current page.
 * Tapping a row opens SkillDetailActivity with that offer's swap_id.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brimerex.R;
import com.brimerex.adapter.FragmentSkillAdapter;
import com.brimerex.beans.SkillBean;
import com.brimerex.common.Constant;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.SwapListRequest;
import com.brimerex.webservice.SwapListResponse;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class SkillFragment extends Fragment {

	private FragmentSkillAdapter mFragmentSkillAdapter;
	private LoadMoreListViewContainer loadMore;
	private PtrFrameLayout mPtrFrame;
	private ListView mListView;
	/**
	 * 1-based page of the request to send; loadData reads it, so it must be set before each call.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_skill, container, false);
		initView(view);
		initListView();
		setListener();
		// Starts the first load 100 ms after the view is returned; autoRefresh runs
		// onRefreshBegin, which loads page 1.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh(false);
			}
		}, 100);
		return view;
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SkillDetailActivity.class);
				intent.putExtra("swap_id", mFragmentSkillAdapter.getData().get(position).getSwap_id());
				startActivity(intent);
			}
		});
	}

	private void initListView() {
		mFragmentSkillAdapter = new FragmentSkillAdapter(getActivity());
		mListView.setAdapter(mFragmentSkillAdapter);
		TempUtils.setRefreshParams(getActivity(), mPtrFrame);
		TempUtils.setLoadMoreParams(getActivity(), loadMore);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				page = 1;
				loadData();
			}
		});
		loadMore.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Raised before the request. An API error lowers it again; after a network error
				// the parent's retry loads the same page.
				++page;
				loadData();
			}
		});
	}

	private void loadData() {
		SwapListRequest request = new SwapListRequest();
		request.setPage(page);
		request.setCity_id(Constant.CITY_ID_DISPLAY);
		ApiHttpClient.callApi(getActivity(), request, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				SwapListResponse swapListResponse = (SwapListResponse) response;
				// Page 1 replaces the data and ends the pull animation, and an empty first page
				// shows the empty view.
				if (page == 1) {
					mPtrFrame.refreshComplete();
					mFragmentSkillAdapter.setData(swapListResponse.getResult());
					if (swapListResponse.getResult().size() == 0)
						TempUtils.setEmptyView(mListView.getContext(), mListView, "暂无技能");
				} else
					mFragmentSkillAdapter.getData().addAll(swapListResponse.getResult());
				// More pages are offered only while a page comes back full, so a reply with fewer
				// than Constant.PAGE_COUNT items stops the footer from loading further.
				loadMore.loadMoreFinish(mFragmentSkillAdapter.getData().isEmpty(), swapListResponse.getResult().size() >= Constant.PAGE_COUNT);
				mFragmentSkillAdapter.notifyDataSetChanged();
				// Scrolls back to the top after a refresh.
				if (page == 1)
					mListView.setSelection(0);
				MarketFragment marketFragment = (MarketFragment) getParentFragment();
				marketFragment.successDone();
			}

			@Override
			public void onApiError(BaseResponse response) {
				// API errors end the refresh and show the body again (after a retry the parent
				// shows only its wheel), not failDone. A failed load-more gives its page back and
				// lets the footer load it again.
				mPtrFrame.refreshComplete();
				((MarketFragment) getParentFragment()).successDone();
				if (page > 1) {
					page--;
					loadMore.loadMoreFinish(mFragmentSkillAdapter.getData().isEmpty(), true);
				}
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Unlike an API error, this leaves page unchanged, so refreshError resends the
				// same request.
				mPtrFrame.refreshComplete();
				ToastUtils.showToast("网络异常");
				MarketFragment marketFragment = (MarketFragment) getParentFragment();
				marketFragment.failDone();
			}
		});
	}

	private void initView(View view) {
		page = 1;
		mPtrFrame = ((PtrFrameLayout) view.findViewById(R.id.ptrFrame));
		loadMore = ((LoadMoreListViewContainer) view.findViewById(R.id.loadMore));
		mListView = (ListView) view.findViewById(R.id.listView);
	}

	public void refresh() {
		mPtrFrame.autoRefresh(false);
	}

	/**
	 * Resends the current page without resetting it.
	 */
	public void refreshError() {
		loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for TASKFRAMGNET_REQUESTCODE reloads the list from page 1.
		if (requestCode == Constant.TASKFRAMGNET_REQUESTCODE) {
			if (resultCode == getActivity().RESULT_OK) {
				mPtrFrame.autoRefresh(false);
			}
		}
	}
}
