/*
 * Runs the home screen: a pull-to-refresh list of skill entries with two header views and a
 * footer. The first header holds a banner pager, shortcut buttons and eight topic images. When the
 * view is created, the fragment wires its views, starts a location lookup and schedules an
 * automatic refresh. Each refresh runs `loadListData`, which asks for page 1 of the city in
 * `Constant.CITY_ID_DISPLAY` and refills both adapters. A located city that the user confirms, or
 * a city picked in `SelectCityActivity`, triggers another refresh. Shortcut clicks mostly switch
 * `MainActivity` tabs or open pages, and some first require a cached user.
 */
package com.brimerex.biz.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.brimerex.R;
import com.brimerex.adapter.FragmentSkillAdapter;
import com.brimerex.adapter.NewHomeBannerAdapter;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.center.ReservationActivity;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.common.WebViewActivity;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.skill.SkillDetailActivity;
import com.brimerex.common.Constant;
import com.brimerex.common.MyApplication;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.DensityUtil;
import com.brimerex.utils.LocationHelper;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.GetCityCodeRequest;
import com.brimerex.webservice.GetCityCodeResponse;
import com.brimerex.webservice.HomeSkillRequest;
import com.brimerex.webservice.HomeSkillResponse;
import com.brimerex.webservice.OtherStoreListRequest;
import com.brimerex.webservice.OtherStoreListResponse;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Page name passed to `MobclickAgent`, started in `onResume` and ended in `onPause`.
	 */
	private static final String TAG = "HomeFragment";
	/**
	 * These four fields stay null until `ButterKnife.bind` runs in `onCreateView`.
	 */
	@Bind(R.id.ptrFrame)
	PtrFrameLayout mPtrFrame;

	@Bind(R.id.listView)
	ListView mListView;
	@Bind(R.id.tv_title)
	TextView tv_title;
	@Bind(R.id.tv_left)
	TextView tv_left;
	/**
	 * Created in `initLocation`. `onDestroyView` calls `stopLocation` on it, so it depends on
	 * `onViewCreated` having run.
	 */
	private LocationHelper mLocationHelper;
	// 活动
	TextView go_act;
	// 预约
	TextView go_reservation;
	// 优惠
	TextView go_favourable;
	// 我要赚钱任务
	TextView go_task;
	TextView go_bbs;
	/**
	 * Its data list is indexed with `position - 2` on item click, because the list carries two
	 * header views.
	 */
	private FragmentSkillAdapter mListViewAdapter;
	TextView go_skill;
	TextView go_study;
	// 查看更多
	TextView go_more;
	// 最新热帖 查看更多
	TextView tv_more_bbs;

	// 网络异常
	LinearLayout networkError;
	// 重新加载
	Button networkErrorBtn;
	// 滚轮
	ProgressWheel progressWheel;
	// 轮播图
	ViewPager mViewPager;
	/**
	 * Replaced by a new instance on each successful load, so it always matches the adapter the
	 * pager shows.
	 */
	NewHomeBannerAdapter mViewPagerAdapter;
	// 轮播图区域
	RelativeLayout viewpagerContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Binding has to come first, because every `init*` step in `onViewCreated` uses the bound
		// list, frame or title views.
		ButterKnife.bind(this, view);

		// These three views sit in the fragment layout itself, not in a list header.
		networkError = (LinearLayout) view.findViewById(R.id.network_error);
		networkErrorBtn = (Button) view.findViewById(R.id.network_error_btn);
		progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// `initView` has to run before `initPtrFrame`, whose scheduled refresh uses the adapters
		// and pager that `initView` creates.
		initView();
		initTitle();
		initPtrFrame();
		initListClickEvent();
		initLocation();
	}

	private void initLocation() {
		// 初始化定位
		mLocationHelper = new LocationHelper(getActivity(),
				new LocationHelper.LocationCallBack() {
					@Override
					public void onLocationSuccess(AMapLocation aMapLocation) {
						// Stops after the first result, whether success or error, so each created
						// view gets one location lookup.
						mLocationHelper.stopLocation();
						getCityCode(aMapLocation.getCity());
					}

					@Override
					public void onLocationError(AMapLocation aMapLocation) {
						mLocationHelper.stopLocation();
					}
				});
		mLocationHelper.startLocation();
	}

	// 获取城市数字代码
	private void getCityCode(String city) {
		GetCityCodeRequest request = new GetCityCodeRequest();
		request.setRegion_name(city);

		ApiHttpClient.callApi(getActivity(), request, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				final GetCityCodeResponse cityCodeResponse = (GetCityCodeResponse) response;
				// The response can arrive after the fragment has detached. In that case no dialog
				// is shown and nothing changes.
				if (getActivity() != null) {
					new AlertDialog.Builder(getActivity())
							.setMessage(
									"当前定位到"
											+ cityCodeResponse
											.getResult().getRequest()
											.getName())
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// The response carries two ids. `loadListData` sends
											// `CITY_ID_DISPLAY` as `city_id`, and the title shows
											// the display name while the dialog shows the request
											// name.
											Constant.CITY_ID_REQUEST = cityCodeResponse.getResult().getRequest().getId();
											Constant.CITY_ID_DISPLAY = cityCodeResponse.getResult().getDisplay().getId();
											tv_left.setText(cityCodeResponse.getResult().getDisplay().getName());
											// Starts a refresh, which reloads the list for the
											// newly stored display id. Cancel leaves the city and
											// the list unchanged.
											mPtrFrame.autoRefresh(false);
										}
									})
							.setNegativeButton("取消", null)
							.show();
				}
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
									   byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	private void initTitle() {
		tv_title.setText("首页");
		Drawable drawable = getResources().getDrawable(R.drawable.icon_location);
		// `setCompoundDrawables` draws nothing without bounds, so the icon's minimum size is set
		// here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_left.setCompoundDrawables(drawable, null, null, null);
		tv_left.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5));
		// Default label until a city is located or picked.
		tv_left.setText("全国");
	}

	/**
	 * Every listener set here routes to `onClick`. Calling this before `initView` has found the
	 * header views would hit null fields.
	 */
	private void initClickEvent() {
		go_act.setOnClickListener(this);
		go_reservation.setOnClickListener(this);
		go_favourable.setOnClickListener(this);
		go_task.setOnClickListener(this);
		networkErrorBtn.setOnClickListener(this);
		go_bbs.setOnClickListener(this);
		go_skill.setOnClickListener(this);
		go_study.setOnClickListener(this);
		go_more.setOnClickListener(this);
		tv_more_bbs.setOnClickListener(this);
		tv_left.setOnClickListener(this);
	}

	private void initView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.headview_fragment_home, null);
		// 头部按钮
		go_act = (TextView) view.findViewById(R.id.go_act);
		go_reservation = (TextView) view.findViewById(R.id.go_reservation);
		go_favourable = (TextView) view.findViewById(R.id.go_favourable);
		go_task = (TextView) view.findViewById(R.id.go_task);

		go_bbs = (TextView) view.findViewById(R.id.go_bbs);
		go_skill = (TextView) view.findViewById(R.id.go_skill);
		go_study = (TextView) view.findViewById(R.id.go_study);
		go_more = (TextView) view.findViewById(R.id.go_more);
		tv_more_bbs = (TextView) view.findViewById(R.id.tv_more_bbs);

		viewpagerContainer = (RelativeLayout)view.findViewById(R.id.viewpagerContainer);
		mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
		// Gives a 15 dp gap between banner pages, converted to pixels.
		mViewPager.setPageMargin(DensityUtil.dip2px(getActivity(), 15));

		// Touches on the container, including its area outside the pager, are sent to the pager so
		// swipes there still move it.
		viewpagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mViewPager.dispatchTouchEvent(event);
			}
		});

		initClickEvent();

		mListViewAdapter = new FragmentSkillAdapter(getActivity());
		mViewPagerAdapter = new NewHomeBannerAdapter(getActivity());
		// The footer and both headers are added before `setAdapter`. The first header takes list
		// position 0 and the second takes position 1.
		addFooterView();
		// Adding the header with `isSelectable` false means clicks on it do not reach the item
		// click listener.
		mListView.addHeaderView(view, null, false);
		addHeaderView2();
		mListView.setAdapter(mListViewAdapter);
		mViewPager.setAdapter(mViewPagerAdapter);

		// `img_ids` and `tags` are parallel arrays: image i opens the forum in `MainActivity` with
		// tag i.
		for(int i=0;i<img_ids.length;i++) {
			ImageView iv = (ImageView) view.findViewById(img_ids[i]);
			final int finalI = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) getActivity();
					activity.goToBBs(tags[finalI]);
				}
			});
		}
	}

	private void addHeaderView2() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.headview_home_2, null);
		mListView.addHeaderView(view, null, false);
	}

	private void addFooterView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_home, null);
		// Added as selectable, so tapping the footer fires an item click, which
		// `initListClickEvent` handles.
		mListView.addFooterView(view);
	}

	private void initListClickEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 5 items, positions 0 and 1 are headers, 2 to 6 are items and 7 is the
				// footer. 7 - 2 = 5 equals the size, so the tap stores SKILL mode and switches to
				// tab 2.
				if (position - 2 == mListViewAdapter.getData().size()) {
					MyApplication.getInstance().getBundleMap().put(Constant.SKILL_OR_HELP, Constant.SKILL);
					((MainActivity) getActivity()).changeBtn(2);
				} else {
					Intent intent = new Intent(getActivity(), SkillDetailActivity.class);
					// Any other position maps to data index `position - 2`, and that item's
					// `swap_id` goes to the detail screen.
					intent.putExtra("swap_id", mListViewAdapter.getData().get(position - 2).getSwap_id());
					startActivity(intent);
				}
			}
		});
	}

	private void initPtrFrame() {
		TempUtils.setRefreshParams(getActivity(), mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only when the default check finds the list content able to be
				// pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData();
			}
		});
		// The first load goes through the same `autoRefresh` path as a pull, posted 100 ms after
		// setup.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh(false);
			}
		}, 100);
	}

	/**
	 * Shared by pull refreshes and the retry button.
	 */
	private void loadData() {
		loadListData();
	}

	/**
	 * Lets other classes start the same refresh that a pull starts.
	 */
	public void refresh() {
		mPtrFrame.autoRefresh(false);
	}

	/**
	 * Always requests page 1, and the result replaces the list. An API error shows the list
	 * again with a toast. A request error hides the list and shows the retry panel.
	 */
	private void loadListData() {
		HomeSkillRequest request = new HomeSkillRequest();
		request.setPage(1);
		request.setCity_id(Constant.CITY_ID_DISPLAY);

		ApiHttpClient.callApi(getActivity(), request, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				// Shows the list and hides both the wheel and the retry panel, since this may
				// follow a failed load.
				mPtrFrame.setVisibility(View.VISIBLE);
				progressWheel.setVisibility(View.GONE);
				networkError.setVisibility(View.GONE);
				mPtrFrame.refreshComplete();

				HomeSkillResponse homeSkillResponse = (HomeSkillResponse) response;

				// `setData` receives the new swaps list, and this adapter is reused rather than
				// recreated.
				mListViewAdapter.setData(homeSkillResponse.getResult().getSwaps());
				mListViewAdapter.notifyDataSetChanged();

				// A fresh banner adapter is built and set on every load, and the field is updated
				// to it.
				mViewPagerAdapter = new NewHomeBannerAdapter(getActivity());
				mViewPagerAdapter.setData(homeSkillResponse.getResult().getActivitys());
				mViewPager.setAdapter(mViewPagerAdapter);
				mViewPagerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onApiError(BaseResponse response) {
				// The retry panel is left as it was, and the previous list data stays on screen.
				mPtrFrame.refreshComplete();
				mPtrFrame.setVisibility(View.VISIBLE);
				progressWheel.setVisibility(View.GONE);
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
									   byte[] responseBody, Throwable error) {
				mPtrFrame.refreshComplete();
				// The list is hidden until the retry button in `onClick` reloads and one of the
				// other outcomes shows it again.
				mPtrFrame.setVisibility(View.GONE);
				progressWheel.setVisibility(View.GONE);
				networkError.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than `RESULT_OK` are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			// `LazyActivity` finishes with `RESULT_OK` after a task is created; this code then
			// switches to tab 2.
			if (requestCode == Constant.REQUEST_CODE_LAZY) {
				MainActivity activity = (MainActivity) getActivity();
				activity.changeBtn(2);
			}
			if (requestCode == Constant.REQUESTCODE_SELECT_CITY) { // 修改城市 刷新数据
				// This assumes `data` is present and carries a "city" extra whenever the result is
				// OK.
				tv_left.setText(data.getStringExtra("city"));
				// Reloads the list and asks `MainActivity` to refresh tabs 1, 2 and 3.
				mPtrFrame.autoRefresh(false);
				((MainActivity) getActivity()).refreshBtn(1);
				((MainActivity) getActivity()).refreshBtn(2);
				((MainActivity) getActivity()).refreshBtn(3);
			}
		}
	}

	/**
	 * Must stay the same length as `tags`, because `initView` looks up `tags` at each index of
	 * `img_ids`.
	 */
	private int[] img_ids = {R.id.imageView_qinggan, R.id.imageView_gaoxiao, R.id.imageView_yingshi,
			R.id.imageView_erciyuan, R.id.imageView_shenghuo, R.id.imageView_mingxing,
			R.id.imageView_aimei, R.id.imageView_chongwu};
	private String [] tags = {"情感","搞笑","影视","二次元","生活","明星","爱美","宠物"};
	@Override
	public void onClick(View v) {
		// The user is read once per click and is null when nobody is logged in.
		MainActivity activity = (MainActivity) getActivity();
		final UserBean user = CacheUtils.getUser();
		switch (v.getId()) {
			case R.id.tv_left:
				Intent intent = new Intent(getActivity(), SelectCityActivity.class);
				startActivityForResult(intent, Constant.REQUESTCODE_SELECT_CITY);
				break;
			case R.id.go_bbs:
				activity.goToBBs("全部");
				break;
			case R.id.go_task:
				// Stores HELP in the app-wide bundle map before switching to tab 2. `go_skill` and
				// the footer store SKILL instead.
				MyApplication.getInstance().getBundleMap().put(Constant.SKILL_OR_HELP, Constant.HELP);
				activity.changeBtn(2);
				break;

			case R.id.go_act:
				activity.changeBtn(1);
				break;

			case R.id.go_reservation:

				// A guest is sent to login, and the return skips the store request.
				if (user == null) {
					Intent intent2 = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent2);
					return;
				}else{
					// Sends a store-list request with no fields set.
					ApiHttpClient.callApi(getActivity(), new OtherStoreListRequest(), new ApiCallback() {
						@Override
						public void onApiSuccess(BaseResponse response) {
							OtherStoreListResponse resp = (OtherStoreListResponse) response;
							Map<Integer, String> result = resp.getResult();
							// Uses the first store the map iterates to; without any store nothing
							// opens.
							if (result == null || result.isEmpty()) {
								ToastUtils.showToast("暂无门店");
								return;
							}
							Map.Entry<Integer, String> entry = result.entrySet().iterator().next();
							Intent intent = new Intent(getActivity(), ReservationActivity.class);
							// The entry's `Integer` key is sent as `store_id` and its value as
							// `store_name`.
							intent.putExtra("store_id", entry.getKey());
							intent.putExtra("store_name", entry.getValue());
							startActivity(intent);
						}
						@Override
						public void onApiError(BaseResponse response) {
							OtherStoreListResponse resp = (OtherStoreListResponse) response;
							ToastUtils.showToast(resp.getMessage());
							mPtrFrame.refreshComplete();
						}
						@Override
						public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtils.showToast("网络异常");
							mPtrFrame.refreshComplete();
						}
					});
				}
				break;

			case R.id.go_favourable:
				// `go_favourable` and `go_more` open the same page with the same title.
				Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
				intent2.putExtra("url", "http://h5.app.example/woqu/expect");
				intent2.putExtra("title", "敬请期待");
				startActivity(intent2);
				break;

			case R.id.go_study:
				// A guest is sent to login; the page opens only for a cached user.
				if (user == null) {
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					startActivity(loginIntent);
					return;
				}
				Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
				// The user's `open_id` is sent in both the `access_token` and `open_id`
				// parameters, with a fixed `store_id`.
				intent3.putExtra("url", "https://www.jobs-partner.example/user/extloginpf?access_token=" + user.getOpen_id() + "&store_id=2&open_id=" + user.getOpen_id());
				intent3.putExtra("title", "找兼职");
				startActivity(intent3);
				break;

			case R.id.go_skill:
				MyApplication.getInstance().getBundleMap().put(Constant.SKILL_OR_HELP, Constant.SKILL);
				activity.changeBtn(2);
				break;
			case R.id.go_more:
				Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
				intent1.putExtra("url", "http://h5.app.example/woqu/expect");
				intent1.putExtra("title", "敬请期待");
				startActivity(intent1);
				break;

			case R.id.tv_more_bbs:
				activity.goToBBs("全部");
				break;

			case R.id.network_error_btn:
				// The wheel shows while the list frame stays hidden. `loadListData` shows the
				// frame again on success or on an API error.
				progressWheel.setVisibility(View.VISIBLE);
				networkError.setVisibility(View.GONE);
				loadData();
				break;
		}
	}

	/**
	 * The location started in onViewCreated stops with the view, so no late fix arrives after it.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the helper created in `onViewCreated`.
		mLocationHelper.stopLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page that `onResume` started under the same `TAG`.
		MobclickAgent.onPageEnd(TAG);
	}
}
