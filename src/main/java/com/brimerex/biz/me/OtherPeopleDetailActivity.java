/*
 * Profile screen for another user, named by the open_id extra. It fetches that user's nickname,
 * signature and avatar through UserInfoRequest and fills the header with them. Four rows open the
 * user's topics, tasks, evaluations and reservations, each passing the same open_id on. The
 * request starts from initTitle during onCreate; the views are filled only on success, and API or
 * network errors show a toast. Umeng page tracking runs in onResume and onPause.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserInfoRequest;
import com.brimerex.webservice.UserInfoResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

/**
 * 其他人的资料
 * 
 *
 */
@ContentView(R.layout.activity_other_people_detail)
public class OtherPeopleDetailActivity extends BaseActivity {
	private final String TAG = "OtherPeopleDetailActivity";

	@ViewInject(R.id.iv_head)
	private CircularImageView iv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.layout_bbs)
	private LinearLayout layout_bbs;
	@ViewInject(R.id.layout_task)
	private LinearLayout layout_task;
	@ViewInject(R.id.layout_evaluate)
	private LinearLayout layout_evaluate;
	@ViewInject(R.id.layout_center_appointment)
	private LinearLayout layout_center_appointment;

	private String open_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
	}

	private void initTitle() {
		super.setLeft(0, "返回");
		super.setTitle("个人中心");

		// Read here, before loadData, because the request sends it.
		open_id = getIntent().getStringExtra("open_id");
		loadData();
	}

	private void loadData() {
		UserInfoRequest request = new UserInfoRequest();
		request.setOpen_id(open_id);
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				UserInfoResponse info = (UserInfoResponse) response;
				// Nickname, signature and avatar all come from getResult().
				tv_name.setText(info.getResult().getNick());
				tv_sign.setText(info.getResult().getSign());
				// Universal Image Loader loads the avatar URL into iv_head asynchronously.
				ImageLoader.getInstance().displayImage(info.getResult().getAvatar(), iv_head);
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	@OnClick({ R.id.layout_bbs, R.id.layout_task, R.id.layout_evaluate, R.id.layout_center_appointment })
	public void onClick(View v) {
		// Each of the four ids in the @OnClick annotation has a case below that sets intent.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_bbs:
			intent = new Intent(this, OtherPeopleBbsActivity.class);
			break;
		case R.id.layout_task:
			intent = new Intent(this, OtherPeopleTaskActivity.class);
			break;
		case R.id.layout_evaluate:
			intent = new Intent(this, MyEvaluateActivity.class);
			break;
		case R.id.layout_center_appointment:
			intent = new Intent(this, MyReservationActivity.class);
			break;
		}

		// Each target screen gets the profile's open_id under the same "open_id" key.
		intent.putExtra("open_id", open_id);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
