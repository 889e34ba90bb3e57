/*
 * Lets the user edit an existing skill. onCreate reads the skill id from the intent, then loadData
 * fetches the skill; on success, loadTimeData fetches its schedule and updateView fills the form,
 * checks a service-type button and seeds the image grid. Images are held in mData (grid URLs plus
 * a fixed trailing add cell) and map_path (URL to md5 or file key), which loading, uploading and
 * deleting keep in step. Picking a picture goes through PopWindowSelectCaremer to uploadFile, and
 * the time row opens SelectCreateSkillTimeActivity. editSkill validates the form, joins the
 * map_path values with '|' and posts the edit.
 */
package com.brimerex.biz.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.adapter.EditSkillAdapter;
import com.brimerex.beans.SkillBean;
import com.brimerex.biz.bbs.PopWindowSelectCaremer;
import com.brimerex.biz.skill.SelectCreateSkillTimeActivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.views.GridViewForScrollView;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.EditSkillRequest;
import com.brimerex.webservice.OtherBase64UploadRequest;
import com.brimerex.webservice.OtherBase64UploadResponse;
import com.brimerex.webservice.ScheduleRequest;
import com.brimerex.webservice.ScheduleResponse;
import com.brimerex.webservice.SwipInfoRequest;
import com.brimerex.webservice.SwipInfoResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 编辑技能
 *
 */
@ContentView(R.layout.activity_create_skill)
public class EditSkillActivity extends BaseActivity {
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String TAG = "CreateSkillActivity";
	private EditSkillAdapter mEditSkillAdapter;
	/**
	 * Grid data source, handed to the adapter in initView. The last element is always the
	 * add-picture cell, so uploads are inserted at index 0.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	@ViewInject(R.id.txt_content_limit)
	TextView txt_content_limit;
	@ViewInject(R.id.gridView)
	GridViewForScrollView mGridView;
	@ViewInject(R.id.txt_content)
	EditText txt_content;
	@ViewInject(R.id.radiogroup)
	RadioGroup mRadiogroup;
	@ViewInject(R.id.tv_set_time)
	TextView tv_set_time;
	/**
	 * Keys are image URLs, the same strings held in mData, and values are the md5 or file keys
	 * sent in the request. LinkedHashMap keeps insertion order, so getImgs joins the keys in the
	 * order the images were added.
	 */
	private Map<String, String> map_path = new LinkedHashMap<String, String>();
	private Handler handler;
	@ViewInject(R.id.txt_unit)
	EditText txt_unit;
	@ViewInject(R.id.txt_title)
	EditText txt_title;
	@ViewInject(R.id.btn_create)
	Button btn_create;
	/**
	 * 1表示上门 3表示网上交易 2表示快递
	 */
	private int swap_type = -1;
	@ViewInject(R.id.tv_title_limit)
	TextView tv_title_limit;
	/**
	 * Stays false until the first radio check. That first check comes from updateView and does not
	 * scroll; later checks scroll to the bottom.
	 */
	private boolean flag_frist;
	@ViewInject(R.id.layout_set_time)
	LinearLayout layout_set_time;
	@ViewInject(R.id.txt_price)
	EditText txt_price;
	@ViewInject(R.id.scroll)
	ScrollView scrollView;
	/**
	 * Schedule as a JSON string, set by loadTimeData or by the time picker's result. editSkill
	 * requires it unless the service type is 2.
	 */
	private String schedule = "";
	/**
	 * 技能id
	 */
	private int swap_id;
	/**
	 * Set only in loadData's success callback, then read by updateView, loadTimeData and the
	 * time-row click.
	 */
	private SkillBean mSkillBean;

	@ViewInject(R.id.avatar)
	ImageView avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag_frist = false;
		// Defaults to -1 when the launching intent has no "swap_id" extra.
		swap_id = getIntent().getIntExtra("swap_id", -1);
		swap_type = -1;
		handler = new Handler();
		initTitle();
		setListener();
		// initView creates the adapter that updateView later notifies, so it runs before
		// loadData's callback can fire.
		initView();
		loadData();
		initClick();
	}

	/**
	 * The three radio buttons are made unclickable, so the service type comes only from the loaded
	 * skill. updateView still checks one in code, which fires the group listener.
	 */
	private void initClick() {
		 RadioButton btn1 = (RadioButton) mRadiogroup.getChildAt(0);
		 RadioButton btn2 = (RadioButton) mRadiogroup.getChildAt(1);
		 RadioButton btn3 = (RadioButton) mRadiogroup.getChildAt(2);
		 btn1.setClickable(false);
		 btn2.setClickable(false);
		 btn3.setClickable(false);
	}

	/**
	 * 加载技能详情
	 */
	private void loadData() {
		SwipInfoRequest request = new SwipInfoRequest();
		request.setSwap_id(swap_id);
		// This is an asynchronous call; on success it first starts the schedule request and then
		// fills the form.
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				SwipInfoResponse swipInfoResponse = (SwipInfoResponse) response;
				mSkillBean = swipInfoResponse.getResult();
				loadTimeData();  //加载时间数据
				updateView();

			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtils.showToast("网络异常");
			}

		});
	}

	private void updateView() {
		txt_title.setText(mSkillBean.getTitle());
		txt_content.setText(mSkillBean.getContent());
		txt_price.setText(mSkillBean.getPrice());
		txt_unit.setText(mSkillBean.getUnit());
		tv_set_time.setText("设置完成");
		// Maps type 1 to child 0, type 2 to child 2 and type 3 to child 1. setChecked fires
		// onCheckedChanged, which sets swap_type. Any other value checks nothing, so swap_type
		// stays -1 and editSkill refuses to submit.
		switch (mSkillBean.getSwap_type()) {
		case 1:
			RadioButton btn1 = (RadioButton) mRadiogroup.getChildAt(0);
			btn1.setChecked(true);
			break;
		case 2:
			RadioButton btn2 = (RadioButton) mRadiogroup.getChildAt(2);
			btn2.setChecked(true);
			break;
		case 3:
			RadioButton btn3 = (RadioButton) mRadiogroup.getChildAt(1);
			btn3.setChecked(true);
			break;
		}
		// Example: two server images give mData [url1, url2] and map_path {url1→md5a, url2→md5b},
		// before the trailing cell is added.
		for (int i = 0; i < mSkillBean.getImgs_small().size(); i++) {
			mData.add(mSkillBean.getImgs_small().get(i).getImg_url());
			map_path.put(mSkillBean.getImgs_small().get(i).getImg_url(),
					mSkillBean.getImgs_small().get(i).getMd5());
		}
		// Fixed trailing entry that the grid's click listener treats as the add-picture cell,
		// because it is at the last position.
		mData.add("http://files.example/img/0b931fffb840900d3cb72440f7f3943b?UCloudPublicKey=PUBLIC_KEY_PLACEHOLDER&Signature=SIGNATURE_PLACEHOLDER");
		mEditSkillAdapter.notifyDataSetChanged();
	}

	private void initView() {
		mEditSkillAdapter = new EditSkillAdapter(this);
		mEditSkillAdapter.setData(mData);
		mGridView.setAdapter(mEditSkillAdapter);

	}

	private void setListener() {
		txt_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 250, e.g. "12/250". The counter only displays
				// the count; it does not cut the input.
				txt_content_limit.setText(txt_content.length() + "/250");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		txt_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the title length against 7, e.g. "3/7".
				tv_title_limit.setText(txt_title.length() + "/7");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Position 5 is the sixth cell. With five images, the add cell sits there, so
				// tapping it shows the limit toast instead of opening the picker.
				if (position == 5) {
					ToastUtils.showToast("已达图片最大上传数");
					return;
				}
				// The last cell opens the picker with request code 4, which onActivityResult
				// handles. Any other cell asks whether to delete that image.
				if (position == mData.size() - 1) {
					Intent intent = new Intent(EditSkillActivity.this, PopWindowSelectCaremer.class);
					startActivityForResult(intent, 4);
					overridePendingTransition(0, 0);
				} else {
					new AlertDialog.Builder(EditSkillActivity.this)
							.setMessage("是否删除图片")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The key is removed while mData still holds the URL
											// at this position. Removing from mData first would
											// shift the list and drop the wrong key.
											map_path.remove(mData.get(position));
											mData.remove(position);
											mEditSkillAdapter.notifyDataSetChanged();
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
		mRadiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Home (1) and online (3) show the time row. Express (2) hides it,
						// matching editSkill, which needs no schedule for type 2.
						switch (checkedId) {
						case R.id.radio_home: // 上门
							swap_type = 1;
							layout_set_time.setVisibility(View.VISIBLE);
							if (flag_frist) {
								// The scroll is posted so it runs after layout applies the
								// visibility change; otherwise it would stop short of the new row.
								handler.post(new Runnable() {

									@Override
									public void run() {
										scrollView
												.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});
							}
							break;
						case R.id.radio_online: // 线上
							swap_type = 3;
							layout_set_time.setVisibility(View.VISIBLE);
							if (flag_frist) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										scrollView
												.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});
							}
							break;
						case R.id.radio_express: // 快递
							swap_type = 2;
							layout_set_time.setVisibility(View.GONE);
							break;
						}
						flag_frist = true;
					}
				});
	}

	private void initTitle() {
		super.setLeft(0, "返回");
		super.setTitle("编辑技能");
		btn_create.setText("编辑");

	}

	/**
	 * xUtils binds this handler to both views.
	 */
	@OnClick({ R.id.layout_set_time, R.id.btn_create })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_create:
			editSkill();
			break;
		case R.id.layout_set_time:
			Intent intent = new Intent(this,
					SelectCreateSkillTimeActivity.class);
			// Passes the loaded skill's id; the chosen time comes back under
			// REQUESTCODE_SELECT_TIME.
			intent.putExtra("id", mSkillBean.getSwap_id());
			startActivityForResult(intent, Constant.REQUESTCODE_SELECT_TIME);
			break;
		}
	}

	private void editSkill() {
		EditSkillRequest request = new EditSkillRequest();
		String title = txt_title.getText().toString().trim();
		String content = txt_content.getText().toString().trim();
		String price = txt_price.getText().toString().trim();
		String unit = txt_unit.getText().toString().trim();
		// Checks run in order; the first failure shows its toast and returns, and no request is
		// sent.
		if (ADIWebUtils.isNvl(title)) {
			ToastUtils.showToast("请输入标题");
			return;
		}
		if (ADIWebUtils.isNvl(content)) {
			ToastUtils.showToast("请输入内容");
			return;
		}
		if (ADIWebUtils.isNvl(price)) {
			ToastUtils.showToast("不要钱了么");
			return;
		}
		if (ADIWebUtils.isNvl(unit)) {
			ToastUtils.showToast("认真填写个单位吧");
			return;
		}
		if (swap_type == -1) {
			ToastUtils.showToast("请选择你的服务方式");
			return;
		}
		// getImgs returns e.g. "m1|m2|", and the substring drops the trailing '|' to give "m1|m2".
		// An empty map leaves imgs unset.
		if (!ADIWebUtils.isNvl(getImgs(map_path))) {
			request.setImgs(getImgs(map_path).substring(0,
					getImgs(map_path).length() - 1));
		}
		// A schedule is required for home and online service but not for express.
		if (swap_type != 2 && ADIWebUtils.isNvl(schedule)) {
			ToastUtils.showToast("请设置时间");
			return;
		}
		request.setTitle(title);
		request.setContent(content);
		request.setCity_id(Constant.CITY_ID_REQUEST);
		request.setPrice(price);
		request.setSwap_type(swap_type);
		request.setUnit(unit);
		request.setOpen_id(CacheUtils.getUser().getOpen_id());
		request.setSchedule(schedule);
		request.setSwap_id(swap_id);
		// Sent as a POST. Success sets RESULT_OK and closes the screen; errors only show a toast,
		// so the form stays editable.
		ApiHttpClient.callPostApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				ToastUtils.showToast("编辑成功");
				EditSkillActivity.this.setResult(Activity.RESULT_OK);
				finish();

			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtils.showToast("网络异常");
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's album or camera result codes trigger an upload. Any exception while
		// decoding the URI or starting the upload shows "上传失败".
		if (requestCode == 4) {
			if (resultCode == PopWindowSelectCaremer.RESULT_ALBUM || resultCode == PopWindowSelectCaremer.RESULT_CAMERA) {
				try {
					if (data.getData() != null
							&& !ADIWebUtils.isNvl(data.getData().toString())) {
						uploadFile(ADIWebUtils.decodeUriAsBitmap(this,
								data.getData()));
					} else {
						ToastUtils.showToast("图片为空");
					}
				} catch (Exception e) {
					ToastUtils.showToast("上传失败");
				}
			}
		} else if (requestCode == Constant.REQUESTCODE_SELECT_TIME && resultCode == Activity.RESULT_OK) {
			// Replaces the schedule loaded from the server with the one the picker returned.
			schedule = data.getStringExtra("data");
			tv_set_time.setText("设置完成");
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
	 * The bitmap is compressed to JPEG using the quality from TempUtils.compressImage,
	 * Base64-encoded, and sent as a data URI.
	 */
	private void uploadFile(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG,
				TempUtils.compressImage(bitmap), byteArrayOutputStream);
		byte[] bytes = byteArrayOutputStream.toByteArray();
		String file = Base64.encodeToString(bytes, Base64.DEFAULT);

		OtherBase64UploadRequest req = new OtherBase64UploadRequest();
		req.setFile("data:image/jpeg;base64," + file);
		// The progress dialog is closed in each of the three callbacks.
		ADIWebUtils.showDialog(this, "上传中...");
		ApiHttpClient.upload(this, req, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				ADIWebUtils.closeDialog();
				OtherBase64UploadResponse resp = (OtherBase64UploadResponse) response;
				Log.e("=====", resp.toString());
				Map<String, String> result = resp.getResult();
				// A "file" value of "error" means the upload failed. Otherwise "file_url" and
				// "file" become a new key and value in map_path.
				if (result.get("file").equals("error")) {
					ToastUtils.showToast("上传失败");
				} else {
					// Duplicates are detected by returned URL, so the same image is not stored
					// twice.
					if (map_path.containsKey(result.get("file_url"))) {
						ToastUtils.showToast("不能上传同一张图片");
						return;
					}
					map_path.put(result.get("file_url"), result.get("file"));
					// Inserting at index 0 keeps the add cell last.
					mData.add(0, result.get("file_url"));
					mEditSkillAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onApiError(BaseResponse response) {
				ADIWebUtils.closeDialog();
				OtherBase64UploadResponse resp = (OtherBase64UploadResponse) response;
				ToastUtils.showToast(resp.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ADIWebUtils.closeDialog();
				ToastUtils.showToast("网络异常");
			}

		});

	}
	
	/**
	 * 加载时间数据
	 */
	private void loadTimeData() {
		ScheduleRequest request = new ScheduleRequest();
		request.setSwap_id(mSkillBean.getSwap_id());
		ApiHttpClient.callApi(this, request, new ApiCallback() {

			@Override
			public void onApiSuccess(BaseResponse response) {
				ScheduleResponse scheduleResponse = (ScheduleResponse) response;
				// Stores the server's schedule as JSON, so editSkill can resend it if the user
				// picks no new time.
				schedule = new Gson().toJson(scheduleResponse.getResult()).toString();
			}

			@Override
			public void onApiError(BaseResponse response) {
				ToastUtils.showToast(response.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ToastUtils.showToast("网络异常");
			}

		});
	}

	/**
	 * Appends each value of the map, in its iteration order, followed by '|'. Example: {u1→m1,
	 * u2→m2} gives "m1|m2|", and an empty map gives "".
	 */
	public String getImgs(Map<String, String> map) {
		String imgs = "";
		for (Iterator<String> it = map.values().iterator(); it.hasNext();) {
			String md5 = it.next();
			imgs = imgs + md5 + "|";
		}
		return imgs;
	}
}
