/*
 * Shows one task, loaded by the id in the launching intent, and sets a single action button by
 * task status and by whether the current user created the task or applied to it. Taps on that
 * button are routed by reading its label back in differentClick, so the label is the state shared
 * by updateView, the request callbacks, onActivityResult and the applicant pager's click gate.
 * Each successful action sets flag_refresh, which the title-bar back button and the back key turn
 * into RESULT_OK. Applicants are shown in a ClipViewPager, where the creator can delegate the task
 * to one of them.
 */
package com.brimerex.biz.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.beans.ApplysBean;
import com.brimerex.beans.TaskDetailBean;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.OtherPeopleDetailActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ImageHelper;
import com.brimerex.utils.LogUitl;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.myviewpager.ClipViewPager;
import com.brimerex.views.myviewpager.RecyclingPagerAdapter;
import com.brimerex.views.myviewpager.ScalePageTransformer;
import com.brimerex.webservice.AcceptTaskRequest;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.DeleteBBsTaskRequest;
import com.brimerex.webservice.SelectTaskPeopleRequest;
import com.brimerex.webservice.SubmitTaskRequest;
import com.brimerex.webservice.SureTaskRequest;
import com.brimerex.webservice.TaskDetailRequest;
import com.brimerex.webservice.TaskDetailResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情页面
 * 
 */
@ContentView(R.layout.activity_task_detail)
public class TaskDetailActivity extends BaseActivity {

	/**
	 * Used as the log tag and as the page name for the paired analytics start and end calls.
	 */
	private final String TAG = "TaskDetailActivity";
	@ViewInject(R.id.iv_head1)
	private ImageView iv_head;// 任务创建者的头像
	@ViewInject(R.id.tv_title1)
	private TextView tv_title;// 标题
	@ViewInject(R.id.tv_name)
	private TextView tv_name;// 昵称
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;// 签名
	@ViewInject(R.id.tv_content)
	private TextView tv_content;// 描述
	@ViewInject(R.id.tv_task_reward)
	private TextView tv_task_reward;// 奖励
	@ViewInject(R.id.tv_task_time)
	private TextView tv_task_time;// 任务时间
	@ViewInject(R.id.tv_accept_time)
	private TextView tv_accept_time;// 接受时间

	@ViewInject(R.id.tv_accept)
	private TextView tv_accept;// 接受任务
	@ViewInject(R.id.tv_see_all)
	private TextView tv_see_all;// 查看全部任务

	@ViewInject(R.id.tv_right)
	private TextView tv_rigth;// 分享

	@ViewInject(R.id.viewpager)
	private ClipViewPager mViewPager;
	@ViewInject(R.id.page_container)
	private RelativeLayout mPageContainer;

	/**
	 * Read in initTitle from the "task_id" extra; it is -1 when the extra is absent, and that
	 * value is sent to the server unchanged.
	 */
	private int task_id;// 任务的id

	/**
	 * Toggled by changeShow; false means the next tap on the see-all link expands the content.
	 */
	private boolean showALL;// 是否显示全部
	// 用于判断该页面是否有过操作,默认false,当有操作的时候,值发生变化,返回的时候通过setResult告知之前的页面
	private boolean flag_refresh;

	/**
	 * Assigned only in loadData's success callback, so it stays null until the first load
	 * succeeds; updateView works on its own local copy of the same name.
	 */
	private TaskDetailBean taskDetailBean;// 用于存储相关的分享数据，如果为空，那么点击分享提示网络异常

	/**
	 * Holds the creator's open_id only after a successful load; the avatar click and the pager's
	 * delegation gate both compare Constant.USER_ID against it.
	 */
	private String create_task_people_id = "";// 用于存储当前详情页面创建者的open_id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initTitle also starts the first loadData, so the detail request is already sent before
		// initView and setListener run; the response arrives later through the callback.
		super.onCreate(savedInstanceState);
		showALL = false;
		flag_refresh = false;
		// 初始化Title
		initTitle();
		initView();
		setListener();
	}

	private void setListener() {
		// Forwards every touch on the container to the pager, so swipes in the margins beside the
		// clipped centre page still move it.
		mPageContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the pager's own result, so the container consumes only the events the
				// pager handles.
				return mViewPager.dispatchTouchEvent(event);

			}
		});
	}

	private void initView() {
		// Passing true makes the pager draw pages in reverse order while ScalePageTransformer
		// adjusts each page as it scrolls.
		mViewPager.setPageTransformer(true, new ScalePageTransformer());
	}

	// 请求加载数据
	private void loadData() {
		// Called from initTitle and again after a successful accept or delegation; each call
		// rebuilds the whole view, including a new pager adapter.
		TaskDetailRequest taskDetailRequest = new TaskDetailRequest();
		taskDetailRequest.setTask_id(task_id);

		ApiHttpClient.callApi(this, taskDetailRequest, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse r) {
				TaskDetailResponse taskDetailResponse = (TaskDetailResponse) r;
				// Keeps the latest result so the share button has data to pass on.
				taskDetailBean = taskDetailResponse.getResult();// 用于存储分享内容
				LogUitl.E(TAG, taskDetailResponse.toString());
				updateView(taskDetailResponse);
			}

			@Override
			public void onApiError(BaseResponse r) {
				ToastUtils.showToast(r.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUitl.E(TAG, error.getMessage());
				ToastUtils.showToast("网络异常");
			}
		});

	}

	/**
	 * 根据请求回来的数据更新View
	 */
	private void updateView(TaskDetailResponse taskDetailResponse) {
		final TaskDetailBean taskDetailBean = taskDetailResponse.getResult();
		ImageHelper.displayCircleAvatar(taskDetailBean.getAvatar(), iv_head);
		create_task_people_id = taskDetailBean.getOpen_id();// 创建人的open_id
		tv_name.setText(ADIWebUtils.nvl(taskDetailBean.getUser_nick()));
		tv_sign.setText(ADIWebUtils.nvl(taskDetailBean.getUser_sign()));
		tv_title.setText(ADIWebUtils.nvl(taskDetailBean.getTitle()));
		tv_content.setText(ADIWebUtils.nvl(taskDetailBean.getContent()));
		// An empty reward name is replaced by a fixed no-reward text instead of a blank.
		if (ADIWebUtils.isNvl(taskDetailBean.getReward_name())) {
			tv_task_reward.setText("该任务没有奖励");
		} else {
			tv_task_reward.setText(ADIWebUtils.nvl(taskDetailBean.getReward_name()));
		}
		tv_task_time.setText(ADIWebUtils.nvl(taskDetailBean.getTask_datetime()));
		tv_accept_time.setText(ADIWebUtils.nvl(taskDetailBean.getTask_created_at()));
		// getUserData narrows the applicants to the selected one once someone has been chosen.
		mViewPager.setAdapter(new MyViewPagerAdapter(getUserData(taskDetailBean.getApplys())));
		// The link is only hidden here and is never made visible again in this class.
		if (tv_content.getLineCount() <= 4) {// 如果少于四行，则不显示查看全部
			tv_see_all.setVisibility(View.GONE);
		}
		// The limit counts every applicant, not the trimmed list; when the list is null it passes
		// 0, which ViewPager raises to its default limit.
		mViewPager.setOffscreenPageLimit(taskDetailBean.getApplys() == null ? 0 : taskDetailBean.getApplys().size());
		// Puts a 40-pixel gap between applicant pages.
		mViewPager.setPageMargin(40);
		// Status -1 is violation, -2 expired, 1 open, 2 dispatched, 3 submitted and 4 completed;
		// any other value leaves the button as the layout defines it. Each branch calls equals on
		// the creator's open_id, so the server must send it.
		switch (taskDetailBean.getTask_status()) {
		case -1://违规
			tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
			tv_accept.setTextColor(getResources().getColor(R.color.task_detail_gray));
			tv_accept.setText("违规任务");
			break;
		case -2:// 过期
			tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
			tv_accept.setTextColor(getResources().getColor(R.color.task_detail_gray));
			tv_accept.setText("过期任务");
			// For the creator of an expired task, the title-bar right button is relabelled "删除";
			// onClick checks that text to delete instead of share.
			if (taskDetailBean.getOpen_id().equals(Constant.USER_ID)) {// 显示删除按钮
				super.setRight(0, "删除");
				// Removes the share icon that initTitle placed on the right button.
				tv_rigth.setCompoundDrawables(null, null, null, null);// 去除drawableRight
			}
			break;
		case 1:// 创建任务
			if (taskDetailBean.getOpen_id().equals(Constant.USER_ID)) {// 创建任务者
				// This exact label is what allows the creator to delegate from the applicant
				// pager.
				tv_accept.setText("删除任务");
				tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
				tv_accept.setTextColor(getResources().getColor(R.color.text_red));
			} else {// 其他人,判断当前账户是否已经报名
				// The cast requires getApplys to return an ArrayList or null. Any application by
				// this user, selected or not, shows the waiting label.
				if (isAcceptPeople((ArrayList<ApplysBean>) taskDetailBean.getApplys())) { // 待派遣
					tv_accept.setText("待派遣");
					tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
					tv_accept.setTextColor(getResources().getColor(R.color.text_red));
				} else {// 接受任务
					tv_accept.setText("接受任务");
				}
			}

			break;
		case 2:// 已经派遣
			tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
			tv_accept.setTextColor(getResources().getColor(R.color.text_red));
			if (taskDetailBean.getOpen_id().equals(Constant.USER_ID)) {
				tv_accept.setText("已经派遣");
			} else {// 判断是否是被选中的人,如果是,显示确认提交按钮
				// Only the applicant whose entry has apply_status 1 gets the submit action; other
				// viewers lose the button entirely.
				if (isAcceptedPeople((ArrayList<ApplysBean>) taskDetailBean.getApplys())) {
					tv_accept.setText("确认提交");
				} else {
					tv_accept.setVisibility(View.GONE);
				}

			}
			break;
		case 3:// 已经提交
			tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
			tv_accept.setTextColor(getResources().getColor(R.color.text_red));
			// This label makes differentClick open the evaluation screen.
			if (taskDetailBean.getOpen_id().equals(Constant.USER_ID)) {
				tv_accept.setText("确认完成");
			} else {
				if (isAcceptedPeople((ArrayList<ApplysBean>) taskDetailBean.getApplys())) {// 显示已提交
					tv_accept.setText("已提交");
				} else {
					tv_accept.setVisibility(View.GONE);
				}
			}
			break;
		case 4:// 已经完成
			tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
			tv_accept.setTextColor(getResources().getColor(R.color.text_red));
			if (taskDetailBean.getOpen_id().equals(Constant.USER_ID)) {
				tv_accept.setText("已完成");
			} else {
				if (isAcceptedPeople((ArrayList<ApplysBean>) taskDetailBean.getApplys())) {// 显示已完成
					tv_accept.setText("已完成");
				} else {
					tv_accept.setVisibility(View.GONE);
				}
			}
			break;

		}

	}

	/**
	 * 检查当前账户是否是被选中(接受任务)的报名者
	 */
	public boolean isAcceptedPeople(ArrayList<ApplysBean> data) {
		// Returns true only for an entry that has apply_status 1 and the current user's open_id; a
		// null list gives false. Example: [{status 0, me}] gives false, and [{status 1, me}] gives
		// true.
		for (int i = 0; data != null && i < data.size(); i++) {
			if (data.get(i).getApply_status() == 1 && data.get(i).getOpen_id().equals(Constant.USER_ID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查报名的角色中是否当前账户ID已经报名,如果已经报名了,显示待派遣,如果没有报名,显示接受任务
	 */
	public boolean isAcceptPeople(ArrayList<ApplysBean> data) {
		// Matches the current user's open_id at any apply_status, so both pending and selected
		// applicants count.
		for (int i = 0; data != null && i < data.size(); i++) {
			if (data.get(i).getOpen_id().equals(Constant.USER_ID)) {
				return true;
			}
		}
		return false;
	}

	private void initTitle() {
		super.setTitle("任务详情");
		super.setLeft(0, "返回");
		super.setRight(R.drawable.task_detail_share, "");
		// Besides filling the title bar, this reads the task id and starts the first detail
		// request.
		task_id = getIntent().getIntExtra("task_id", -1);
		loadData();
	}

	@OnClick({ R.id.tv_left, R.id.iv_head1, R.id.tv_accept, R.id.tv_see_all, R.id.tv_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			// Mirrors onKeyDown, so both ways of leaving report changes to the previous page.
			if (flag_refresh) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.iv_head1:
			// No profile is opened when the viewer taps their own avatar as creator.
			if (!Constant.USER_ID.equals(create_task_people_id)) {
				Intent profileIntent = new Intent(this, OtherPeopleDetailActivity.class);// 创建者信息
				profileIntent.putExtra("open_id", create_task_people_id);// 创建者openId
				startActivity(profileIntent);
			}
			break;

		case R.id.tv_accept:
			// When no user is cached, a status-only label ignores the tap; any other label, such
			// as accept, opens the login screen instead.
			UserBean user = CacheUtils.getUser();
			if (user == null) {
				String status = tv_accept.getText().toString().trim();
				if (status.equals("待派遣") || status.equals("已经派遣") || status.equals("已完成") || status.equals("已提交")
						|| status.equals("违规任务") || status.equals("过期任务")) {
					return;
				}
				// 跳转到登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			} else {
				differentClick();
			}
			break;
		case R.id.tv_see_all:// 查看全部或者隐藏部分
			changeShow();
			break;
		case R.id.tv_right:// 分享
			// The right button reads "删除" only for the creator of an expired task; otherwise it
			// shares.
			if (tv_rigth.getText().equals("删除")) {
				delete();
			} else {
				// taskDetailBean is still null if no load has succeeded, so network trouble is
				// reported instead of opening the share screen.
				if (taskDetailBean == null) {
					ToastUtils.showToast("网络异常");
				} else {
					Intent intent = new Intent(this, ShareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("share", taskDetailBean.getShare());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * 根据按钮的文本内容执行被点击后的请求逻辑
	 */
	private void differentClick() {
		// Routes on the visible label; labels such as 待派遣, 已提交 or 已完成 match no branch and do
		// nothing.
		String status_content = tv_accept.getText().toString().trim();
		if (status_content.equals("删除任务")) {
			delete();
		} else if (status_content.equals("接受任务")) {
			acceptTask();
		} else if (status_content.equals("确认提交")) {
			submitTask();
		} else if (status_content.equals("确认完成")) {// 确认完成
			// 跳转到评价页面
			Intent intent = new Intent(this, EvaluateTaskActivity.class);
			intent.putExtra("task_id", task_id);
			// The result is handled in onActivityResult, which switches the label to 已完成 itself.
			startActivityForResult(intent, Constant.REQUESTCODE_TASKDETAIL);
		}

	}

	/**
	 * 确认完成
	 */
	private void sureTask() {
		// On success the label is changed directly instead of reloading the task.
		SureTaskRequest request = new SureTaskRequest();
		request.setTask_id(task_id);
		request.setOpen_id(Constant.USER_ID);
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse r) {
				ToastUtils.showToast("确认成功");
				tv_accept.setText("已完成");
				tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
				tv_accept.setTextColor(getResources().getColor(R.color.text_red));
				flag_refresh = true;
			}

			@Override
			public void onApiError(BaseResponse r) {
				ToastUtils.showToast(r.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	/**
	 * 确认提交
	 */
	private void submitTask() {
		// On success the label becomes 已提交, which differentClick ignores, so later taps do
		// nothing.
		SubmitTaskRequest request = new SubmitTaskRequest();
		request.setTask_id(task_id);
		request.setOpen_id(Constant.USER_ID);
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse r) {
				ToastUtils.showToast("提交成功");
				tv_accept.setText("已提交");
				tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
				tv_accept.setTextColor(getResources().getColor(R.color.text_red));
				flag_refresh = true;
			}

			@Override
			public void onApiError(BaseResponse r) {
				ToastUtils.showToast(r.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	/**
	 * 接受任务
	 */
	private void acceptTask() {

		// On success this reloads the task, so isAcceptPeople now matches and the button reads
		// 待派遣.
		AcceptTaskRequest request = new AcceptTaskRequest();
		request.setOpen_id(Constant.USER_ID);
		request.setTask_id(task_id);
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse r) {
				ToastUtils.showToast("接受成功");
				loadData();
				flag_refresh = true;

			}

			@Override
			public void onApiError(BaseResponse r) {
				ToastUtils.showToast(r.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	/**
	 * 点击查看全部或者隐藏部分
	 */
	private void changeShow() {
		// setSingleLine(false) lifts the line limit so the whole description shows; collapsing
		// restores four lines.
		if (!showALL) {
			tv_content.setSingleLine(false);
			Drawable drawable = getResources().getDrawable(R.drawable.task_detail_arrow_up);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// from its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_see_all.setCompoundDrawables(null, null, drawable, null);
			tv_see_all.setText("隐藏部分内容");
		} else {// 显示部分
			tv_content.setMaxLines(4);
			Drawable drawable = getResources().getDrawable(R.drawable.task_detail_arrow_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_see_all.setCompoundDrawables(null, null, drawable, null);
			tv_see_all.setText("显示全部内容");
		}
		// Flipped after the views change, so the flag always describes what the next tap will do.
		showALL = !showALL;
	}

	/**
	 * 删除任务
	 */
	private void delete() {

		// Both the "删除任务" action and the title-bar "删除" button reach this confirmation dialog; the
		// request is sent only when the positive button is pressed.
		new AlertDialog.Builder(this).setPositiveButton("确定", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				DeleteBBsTaskRequest request = new DeleteBBsTaskRequest();
				request.setId(task_id);
				request.setType(2);
				request.setOpen_id(Constant.USER_ID);
				ApiHttpClient.callApi(TaskDetailActivity.this, request, new ApiCallback() {

					@Override
					public void onApiSuccess(BaseResponse r) {
						// Reports RESULT_OK whether or not flag_refresh was set, because the task
						// no longer exists.
						setResult(RESULT_OK);// 告诉之前的页面任务已被删除
						finish();

					}

					@Override
					public void onApiError(BaseResponse r) {
						ToastUtils.showToast(r.getMessage());
					}

					@Override
					public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtils.showToast("网络异常");
					}
				});
			}
		}).setNegativeButton("取消", null).setMessage("是否删除任务").show();
	}

	/**
	 * 选择某个人
	 */
	private void selectPeople(String apply_open_id) {
		// Sends the creator's choice of applicant; on success the reload gives the server's new
		// status, and getUserData then shows only the chosen applicant.
		SelectTaskPeopleRequest request = new SelectTaskPeopleRequest();// apply_open_id配对ID;
		request.setTask_id(task_id);
		request.setOpen_id(Constant.USER_ID);
		request.setApply_open_id(apply_open_id);
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse r) {
				ToastUtils.showToast("委派成功");
				flag_refresh = true;
				loadData();
			}

			@Override
			public void onApiError(BaseResponse r) {
				ToastUtils.showToast(r.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls use the same TAG, so they pair up.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the result is set before finishing, matching the title-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
			if (flag_refresh) {
				setResult(RESULT_OK);// 如果有修改过任务的数据,那么把这个标志告知之前的页面
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows one page per applicant from the list it was given; getCount returns 0 when that list
	 * is null.
	 */
	class MyViewPagerAdapter extends RecyclingPagerAdapter {

		private List<ApplysBean> data;

		public MyViewPagerAdapter(List<ApplysBean> data) {
			this.data = data;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			// A new page view is inflated on every call, and convertView is never reused.
			View view = LayoutInflater.from(TaskDetailActivity.this).inflate(R.layout.viewpager_task_detail_head,
					container, false);
			ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_sign = (TextView) view.findViewById(R.id.tv_sign);
			ImageHelper.displayCircleAvatar(data.get(position).getAvatar(), iv_head);
			tv_name.setText(data.get(position).getUser_nick());
			tv_sign.setText(ADIWebUtils.nvl(data.get(position).getSign()));
			view.setOnClickListener(new View.OnClickListener() {

				// Delegation needs three things: the viewer is the creator, this applicant is not
				// yet selected, and the button reads 删除任务, which updateView sets only at status 1;
				// in any other case the tap does nothing.
				@Override
				public void onClick(View v) {
					// 任务创建者可以委派尚未被选中的报名者
					if (Constant.USER_ID.equals(create_task_people_id) && data.get(position).getApply_status() != 1
							&& tv_accept.getText().toString().equals("删除任务")) {
						new AlertDialog.Builder(TaskDetailActivity.this)
								.setPositiveButton("确认", new AlertDialog.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										// position and data are those captured when this page was
										// built, so a later reload with a new adapter does not
										// change them.
										selectPeople(data.get(position).getOpen_id());
									}
								}).setNegativeButton("取消", null).setMessage("是否委派").show();
					}
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning OK from the evaluation screen marks the task as completed on this page,
		// without reloading it.
		if (requestCode == Constant.REQUESTCODE_TASKDETAIL && resultCode == RESULT_OK) {// 更改按钮状态
			tv_accept.setText("已完成");
			tv_accept.setBackgroundResource(R.drawable.shape_gray_gray_corner);
			tv_accept.setTextColor(getResources().getColor(R.color.text_red));
			flag_refresh = true;
		}
	}

	/**
	 * 可以看到全部的申请者,但是如果已经有人被选中,那么就只能看到这个被选中的人
	 */
	public List<ApplysBean> getUserData(List<ApplysBean> data) {
		// A null or empty list is returned as it is.
		if (data == null || data.size() == 0) {
			return data;
		}
		for (int i = 0; i < data.size(); i++) {
			// The first entry with status 1 replaces the list; with statuses [0,1,0] the result
			// holds only the second entry, and with [0,0] the original list is returned unchanged.
			if (data.get(i).getApply_status() == 1) {// 状态值为1,表示是已经接受了该任务，只显示这一条数据
				ArrayList<ApplysBean> data_select = new ArrayList<>();
				data_select.add(data.get(i));
				data = data_select;
				break;
			}
		}
		return data;
	}

}
