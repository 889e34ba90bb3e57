/*
 * Shows one skill offer, loaded by its "swap_id" extra, and lets the user open the owner's
 * profile, list who collected it, collect or uncollect it, buy it or share it. loadData fetches
 * the SkillBean into mSkillBean, and updateView and addHead draw it. Until that reply arrives, the
 * profile, collect, buy and share actions show a network-error toast instead. Collect and
 * uncollect edit mSkillBean's love_id and loves list in place and redraw the avatar row without
 * reloading. flag_refresh and the order screen's result decide whether leaving reports RESULT_OK
 * to the caller.
 */
package com.brimerex.biz.skill;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.beans.BannerBean;
import com.brimerex.beans.ShareSourceBean;
import com.brimerex.beans.SkillBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.biz.task.ShareActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.DensityUtil;
import com.brimerex.utils.ImageHelper;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.ResizableImageView;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.CancleLoveRequest;
import com.brimerex.webservice.LoveAddRequest;
import com.brimerex.webservice.LoveAddResponse;
import com.brimerex.webservice.SwipInfoRequest;
import com.brimerex.webservice.SwipInfoResponse;
import com.wefika.flowlayout.FlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.List;

@ContentView(R.layout.activity_skill_detail)
public class SkillDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_authentication)
	private TextView tv_authentication;
	@ViewInject(R.id.tv_collect)
	private TextView tv_collect;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.iv_authentication)
	private ImageView iv_authentication;
	@ViewInject(R.id.tv_content_title)
	private TextView tv_content_title;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.layout_view)
	private LinearLayout layout_view;
	@ViewInject(R.id.tv_buy)
	private TextView tv_buy;
	@ViewInject(R.id.headList)
	private FlowLayout headList;

	/**
	 * True when the last successful toggle was an uncollect and false after a collect; leaving
	 * with it set returns RESULT_OK. Example: collect then uncollect leaves it true, while
	 * uncollect then collect leaves it false.
	 */
	private boolean flag_refresh;
	private int swap_id;
	/**
	 * Null until loadData succeeds; the click handlers that need it check for null first.
	 */
	private SkillBean mSkillBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag_refresh = false;
		swap_id = getIntent().getIntExtra("swap_id", -1);
		initTitle();
		loadData();
	}

	private void loadData() {
		SwipInfoRequest request = new SwipInfoRequest();
		request.setSwap_id(swap_id);
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				SwipInfoResponse swipInfoResponse = (SwipInfoResponse) response;
				mSkillBean = swipInfoResponse.getResult();
				updateView();
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateView() {
		// The branches below set only the non-default state (uncertified, female, collected), so
		// every other case keeps what the layout already shows.
		if (mSkillBean != null) {

			super.setTitle(mSkillBean.getUser().getNick());
			ImageHelper.displayCircleAvatar(mSkillBean.getUser().getAvatar(), iv_head);
			if (mSkillBean.getUser().getUser_auth_status() == 0) {
				iv_authentication.setImageResource(R.drawable.icon_not_certified);
				tv_authentication.setText("未认证");
				tv_authentication.setTextColor(getResources().getColor(R.color.skill_gray));
			}
			if (mSkillBean.getUser().getGender() == 2)
				iv_sex.setImageResource(R.drawable.icon_woman);
			if (mSkillBean.getLove_id() != 0) {
				tv_collect.setText("已收藏");
				Drawable drawable = getResources().getDrawable(R.drawable.icon_collection);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_collect.setCompoundDrawables(drawable, null, null, null);
			}

			// Buying is turned off when the cached logged-in user has the owner's open_id; with no
			// logged-in user the button stays enabled.
			UserBean userBean = CacheUtils.getUser();
			if (userBean != null) {
				if (userBean.getOpen_id().equals(mSkillBean.getUser().getOpen_id()))
					tv_buy.setEnabled(false);
			}

			tv_name.setText(mSkillBean.getUser().getNick());
			tv_content_title.setText("我去 · " + mSkillBean.getTitle());
			tv_content.setText(mSkillBean.getContent());
			tv_price.setText(mSkillBean.getPrice() + "元/" + mSkillBean.getUnit());

			List<BannerBean> data = mSkillBean.getImgs_big();
			// Cleared first so a redraw does not add a second copy of the images; each big image
			// gets a full-width view with 5 dp of bottom padding.
			layout_view.removeAllViews();
			for (BannerBean bannerBean : data) {
				ResizableImageView iv = new ResizableImageView(this);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				iv.setPadding(0, 0, 0, DensityUtil.dip2px(this, 5));
				iv.setLayoutParams(layoutParams);
				layout_view.addView(iv);
				ImageHelper.displayImage(bannerBean.getImg_url(), iv);
			}

			addHead();
		}
	}

	private void initTitle() {
		super.setLeft(0, "返回");
		super.setRight(R.drawable.task_detail_share, "");
	}

	@OnClick({ R.id.tv_left, R.id.layout_people_detail, R.id.headList, R.id.tv_collect, R.id.tv_buy, R.id.tv_right })
	public void onClick(View v) {
		// Read once per click; null means no one is logged in, which sends collect and buy to
		// LoginActivity.
		UserBean userBean = CacheUtils.getUser();
		switch (v.getId()) {
		case R.id.tv_left:
			if (flag_refresh)
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.layout_people_detail:
			if (mSkillBean == null) {
				ToastUtils.showToast("网络异常");
				break;
			}
			if (userBean != null) {
				// Tapping your own profile does nothing.
				if (userBean.getOpen_id().equals(mSkillBean.getUser().getOpen_id())){
					return;
				}
			}
			Intent intent = new Intent(this, OtherPeopleDetailActivity.class);
			intent.putExtra("open_id", mSkillBean.getUser().getOpen_id());
			startActivity(intent);
			break;
		case R.id.headList:
			// Needs only swap_id, so it works before the details have loaded.
			intent = new Intent(this, CollectedActivity.class);
			intent.putExtra("swap_id", swap_id);
			startActivity(intent);
			break;
		case R.id.tv_collect:
			if (userBean == null) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (mSkillBean == null) {
				ToastUtils.showToast("网络异常");
			} else {
				// Stays disabled until the request's callback turns it back on for any outcome, so
				// a second tap cannot send a duplicate request. love_id 0 means the offer is not
				// yet collected.
				tv_collect.setClickable(false);
				if (mSkillBean.getLove_id() == 0)
					collect();
				else
					cancleCollect();
			}
			break;
		case R.id.tv_buy:
			if (userBean == null) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (mSkillBean == null) {
				ToastUtils.showToast("网络异常");
			} else {
				intent = new Intent(this, SubmitOrderActivity.class);
				intent.putExtra("data", mSkillBean);
				// REQUESTCODE_FINISH lets onActivityResult close this screen too when the order
				// screen returns RESULT_OK.
				startActivityForResult(intent, Constant.REQUESTCODE_FINISH);
			}
			break;
		case R.id.tv_right:
			if(mSkillBean == null){
				ToastUtils.showToast("网络异常");
				break;
			}
			intent = new Intent(this, ShareActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("share", mSkillBean.getShare());
			ShareSourceBean bean = new ShareSourceBean();
			// The share source is typed 3, with the offer's swap_id as its id, and is sent beside
			// the share data from the server.
			bean.setType(3);
			bean.setObj_id(mSkillBean.getSwap_id());
			bundle.putSerializable("share_source",bean);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Removes the collect named by mSkillBean's love_id. On success it resets love_id to 0, shows
	 * the uncollected icon and drops the current user's avatar from loves, found by open_id; if
	 * that user is not in the list, nothing is removed. Every outcome makes tv_collect clickable
	 * again.
	 */
	private void cancleCollect() {
		CancleLoveRequest request = new CancleLoveRequest();
		request.setLove_id(mSkillBean.getLove_id());
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				flag_refresh = true;
				tv_collect.setClickable(true);
				mSkillBean.setLove_id(0);
				ToastUtils.showToast("取消收藏");
				tv_collect.setText("收藏");
				Drawable drawable = getResources().getDrawable(R.drawable.icon_collection_default);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_collect.setCompoundDrawables(drawable, null, null, null);
				if (getPosition(CacheUtils.getUser()) != -1){
					mSkillBean.getLoves().remove(getPosition(CacheUtils.getUser()));
				}
				addHead();
			}

			@Override
			public void onApiError(BaseResponse response) {
				tv_collect.setClickable(true);
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				tv_collect.setClickable(true);
				ToastUtils.showToast("网络异常");
			}
		});
	}

	/**
	 * Collects this offer as type 4, with swap_id as the object id. On success the server's
	 * "love_id" is stored so the next tap uncollects it, and the cached user is appended to loves
	 * and shown in the avatar row.
	 */
	private void collect() {
		LoveAddRequest request = new LoveAddRequest();
		request.setObj_id(swap_id);
		request.setType(4);
		ApiHttpClient.callApi(this, request, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse response) {
				// A collect cancels out an earlier uncollect, so leaving after it no longer asks
				// the caller to refresh.
				flag_refresh = false;
				tv_collect.setClickable(true);
				LoveAddResponse loveAddResponse = (LoveAddResponse) response;
				ToastUtils.showToast("收藏成功");
				mSkillBean.setLove_id(loveAddResponse.getResult().get("love_id"));
				tv_collect.setText("已收藏");
				Drawable drawable = getResources().getDrawable(R.drawable.icon_collection);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_collect.setCompoundDrawables(drawable, null, null, null);
				mSkillBean.getLoves().add(CacheUtils.getUser());
				addHead();
			}

			@Override
			public void onApiError(BaseResponse response) {
				tv_collect.setClickable(true);
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				tv_collect.setClickable(true);
				ToastUtils.showToast("网络异常");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout_view.removeAllViews();
	}

	/**
	 * Rebuilds the avatar row from mSkillBean.getLoves(), one circular avatar per collector in
	 * list order.
	 */
	private void addHead() {
		headList.removeAllViews();
		for (UserBean bean : mSkillBean.getLoves()) {
			ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.skill_detail_head, headList, false);
			ImageHelper.displayCircleAvatar(bean.getAvatar(), iv);
			headList.addView(iv);
		}
	}

	/**
	 * Linear search of loves by open_id that returns the first matching index, or -1. bean must
	 * not be null, since its open_id is read on each step.
	 */
	public int getPosition(UserBean bean) {
		for (int i = 0; i < mSkillBean.getLoves().size(); i++) {
			if (mSkillBean.getLoves().get(i).getOpen_id().equals(bean.getOpen_id()))
				return i;
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an order that finished with RESULT_OK closes this screen, passing RESULT_OK on to
		// the caller.
		if (requestCode == Constant.REQUESTCODE_FINISH) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title's left button and is consumed, so the default handling does
		// not run after it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag_refresh)
				setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
