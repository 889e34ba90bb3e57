/*
 * Shows one page of the drink list for a single type, read from the "type" argument. Creating the
 * view resets the page to 1, wires the load-more container and adapter, and sends the first
 * TakeOutRequest. DrinkListResponseCallback receives the reply, and reload starts over from page
 * 1.
 */
package com.brimerex.biz.drink;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brimerex.R;
import com.brimerex.adapter.DrinkListAdapter;
import com.brimerex.utils.TempUtils;
import com.brimerex.common.HttpRequestHelper;
import com.brimerex.webservice.TakeOutRequest;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class DrinkFragment extends Fragment {

	LoadMoreListViewContainer loadMoreContainer;
	ListView listView;
	/**
	 * Stays 0 when no arguments are set; newInstance always supplies them.
	 */
	private int type;
	/**
	 * Sent with each request as it stands when loadData runs.
	 */
	int page;

	DrinkListAdapter adapter;

	public static DrinkFragment newInstance(int type) {
		DrinkFragment fragment = new DrinkFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			type = args.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_drink, container, false);

		// Reset on every view creation, so a recreated view starts again at page 1 rather than
		// where it left off.
		page = 1;
		initViews(view);

		setupAdapter();

		loadData();
		setListeners();
		return view;
	}

	private void setListeners() {
		listView.setOnItemClickListener(new DrinkItemClickListener(this));
	}

	private void setupAdapter() {
		// Load-more settings are applied before the adapter is attached.
		TempUtils.setLoadMoreParams(getActivity(), loadMoreContainer);
		adapter = new DrinkListAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	private void initViews(View view) {
		loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.loadMore);
		listView = (ListView) view.findViewById(R.id.listView);
		loadMoreContainer.setLoadMoreHandler(new DrinkLoadMoreHandler(this));
	}

	public void loadData() {
		TakeOutRequest request = new TakeOutRequest();
		request.setPage(page);
		request.setType(type);
		HttpRequestHelper.sendRequest(getActivity(), request, new DrinkListResponseCallback(this));
	}

	public void reload() {
		// Resets paging before sending, so the request asks for page 1.
		page = 1;
		loadData();
	}
}
