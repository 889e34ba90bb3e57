/*
 * Lists the current user's own published skills in a pull-to-refresh list with paged load-more,
 * and lets each row be opened, edited or deleted. A refresh resets the shared page counter to 1
 * and load-more advances it. Both then call loadData, whose callback reads that counter to decide
 * whether to replace or append the adapter's data. The adapter calls back into setListener for
 * each row to wire its delete and edit buttons. Coming back with RESULT_OK from the edit screen,
 * or for request code 54, runs the refresh again.
 */
package com.brimerex.biz.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.brimerex.R;
import com.brimerex.adapter.PublishSkillAdapter;
import com.brimerex.beans.SkillBean;
import com.brimerex.biz.skill.SkillDetailActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.interfaces.AdapterCallBack;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.SwapDelRequest;
import com.brimerex.webservice.SwapListRequest;
import com.brimerex.webservice.SwapListResponse;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@ContentView(R.layout.activity_my_collected)
public class PublishSkillActivity extends BaseActivity implements
		AdapterCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		initListview();
		setListener();
		// The first load goes through autoRefresh, posted 100 ms later, so it takes the same path
		// as a manual pull: onRefreshBegin sets page to 1 and calls loadData.
		mPtrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrame.autoRefresh(false);
			}
		}, 100);
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows whose status is -1 are not opened; any other status opens the detail screen
				// for that row's swap_id.
				if (mPublishSkillAdapter.getData().get(position).getStatus() != -1) {
					Intent intent = new Intent(PublishSkillActivity.this, SkillDetailActivity.class);
					intent.putExtra("swap_id", mPublishSkillAdapter.getData().get(position).getSwap_id());
					startActivity(intent);
				}
				
			}

		});
	}

	private void initTitle() {
		super.setTitle("已发布");
		super.setLeft(0, "返回");
	}

	/**
	 * A page number that starts at 1, is shared by the refresh and load-more handlers, and is read
	 * again inside loadData's callbacks.
	 */
	private int page;
	private PtrFrameLayout mPtrFrame;
	private LoadMoreListViewContainer loadMore;
	private ListView mListView;
	private PublishSkillAdapter mPublishSkillAdapter;

	private void initView() {
		page = 1;
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		loadMore = (LoadMoreListViewContainer) findViewById(R.id.loadMore);
		mListView = (ListView) findViewById(R.id.listView);
	}

	private void initListview() {
		mPublishSkillAdapter = new PublishSkillAdapter(this);
		mPublishSkillAdapter.setAdapterCallBack(this);
		mListView.setAdapter(mPublishSkillAdapter);
		TempUtils.setRefreshParams(this, mPtrFrame);
		TempUtils.setLoadMoreParams(this, loadMore);

		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A refresh may start only when the ListView can't scroll any further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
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
				// page is advanced before the request is sent, and the response handler reads it
				// to decide between replace and append. A failed request takes it back.
				page++;
				loadData();
			}
		});
	}

	private void loadData() {
		SwapListRequest request = new SwapListRequest();
		request.setPage(page);
		request.setMy(1);
		request.setOpen_id(CacheUtils.getUser().getOpen_id());
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				SwapListResponse swapListResponse = (SwapListResponse) response;
				// Page 1 means a refresh, so the adapter's list is replaced, and an empty-state
				// view is set when the server returns no items. Later pages are appended to the
				// existing list.
				if (page == 1) {
					mPtrFrame.refreshComplete();
					mPublishSkillAdapter.setData(swapListResponse.getResult());
					if (swapListResponse.getResult().size() == 0) {
						TempUtils.setEmptyView(PublishSkillActivity.this, mListView, "暂无技能");
					}
				} else {
					mPublishSkillAdapter.getData()
							.addAll(swapListResponse.getResult());
				}
				// The first argument tells the container whether the list is empty and the second
				// whether more may follow. A page holding at least Constant.PAGE_COUNT items keeps
				// load-more open; a shorter page ends it.
				loadMore.loadMoreFinish(
						mPublishSkillAdapter.getData().isEmpty(),
						swapListResponse.getResult().size() >= Constant.PAGE_COUNT);
				mPublishSkillAdapter.notifyDataSetChanged();
				// The list scrolls back to the first row only after a refresh; appended pages keep
				// the current scroll position.
				if (page == 1) {
					mListView.setSelection(0);
		        }
			}

			@Override
			public void onApiError(BaseResponse response) {
				mPtrFrame.refreshComplete();
				// A failed load-more rolls page back, so the next attempt asks for the same page,
				// and reports hasMore as true so the user can retry. A failed refresh only stops
				// the header.
				if (page > 1) {
					page--;
					loadMore.loadMoreFinish(mPublishSkillAdapter.getData().isEmpty(), true);
				}
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mPtrFrame.refreshComplete();
				if (page > 1) {
					page--;
					loadMore.loadMoreFinish(mPublishSkillAdapter.getData().isEmpty(), true);
				}
				ToastUtils.showToast("网络异常");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes lead to the same full refresh from page 1.
		if (requestCode == 54 && resultCode == RESULT_OK) {
			mPtrFrame.autoRefresh(false);
		}
		else if (requestCode == Constant.REQUESTCODE_EDIT && resultCode == RESULT_OK) {
			mPtrFrame.autoRefresh(false);
		}
	}

	@Override
	public void setListener(final int position, View convertView) {
		convertView.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(PublishSkillActivity.this)
								.setNegativeButton("取消", null)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The skill is looked up when the dialog is
												// confirmed, and the later removal goes by that
												// object, so it does not depend on the position
												// staying valid while the request runs.
												final SkillBean skill = mPublishSkillAdapter
														.getData()
														.get(position);
												SwapDelRequest request = new SwapDelRequest();
												request.setSwap_id(skill.getSwap_id());
												request.setOpen_id(CacheUtils
														.getUser().getOpen_id());
												ApiHttpClient.callApi(
														PublishSkillActivity.this,
														request,
														new ApiCallback() {

															@Override
															public void onApiSuccess(
																	BaseResponse response) {
																ToastUtils
																		.showToast("删除成功");
																// On success the confirmed skill is dropped locally
																// rather than reloading the list.
																mPublishSkillAdapter
																		.getData()
																		.remove(skill);
																mPublishSkillAdapter
																		.notifyDataSetChanged();
															}

															@Override
															public void onApiError(
																	BaseResponse response) {
																ToastUtils
																		.showToast(response
																				.getMessage());
															}

															@Override
															public void onRequestError(
																	int statusCode,
																	Header[] headers,
																	byte[] responseBody,
																	Throwable error) {
																ToastUtils
																		.showToast("网络异常");
															}
														});
											}
										}).setMessage("是否删除技能").show();
					}
				});

		convertView.findViewById(R.id.edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Skills with status -1 can't be edited, the same rule as for item clicks.
						// The result comes back under REQUESTCODE_EDIT and triggers a refresh.
						if (mPublishSkillAdapter.getData().get(position).getStatus() != -1) {
							Intent intent = new Intent(PublishSkillActivity.this, EditSkillActivity.class);
							intent.putExtra("swap_id", mPublishSkillAdapter.getData().get(position).getSwap_id());
							startActivityForResult(intent, Constant.REQUESTCODE_EDIT);
						}
					}
				});
	}
}
