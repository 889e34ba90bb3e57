/*
 * Lets the user edit a weekly availability schedule of seven days with three time slots each.
 * loadData fetches the schedule for the swap id given as "id", hands the list to
 * SelectCreateSkillAdapter and paints one summary image per day from that day's three slot
 * statuses. Through AdapterCallBack, each row's checkbox toggles its slot between status 1 and 0
 * in the adapter's list and repaints that day. The confirm action returns the whole edited list as
 * JSON in the "data" extra with RESULT_OK. The list, the adapter rows and the imgs/tvs arrays all
 * share one order: day by day, three slots per day.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.adapter.SelectCreateSkillAdapter;
import com.brimerex.beans.ScheduleBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.interfaces.AdapterCallBack;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.ScheduleRequest;
import com.brimerex.webservice.ScheduleResponse;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * xUtils injects the layout and the list view; the per-day views are looked up by hand in
 * initView.
 */
@ContentView(R.layout.activity_select_create_skill_time)
public class SelectCreateSkillTimeActivity extends BaseActivity implements AdapterCallBack {


	@ViewInject(R.id.listView)
	private ListView mListView;
	private SelectCreateSkillAdapter mSelectCreateSkillAdapter;
	/**
	 * Ids of the seven per-day image and label views, indexed by day 0 to 6. img_ids and tv_ids
	 * must stay the same length because initView walks both with one index.
	 */
	private int[] img_ids = new int[] { R.id.imageView1, R.id.imageView2,
			R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6,
			R.id.imageView7 };
	private int[] tv_ids = new int[] { R.id.textView1, R.id.textView2,
			R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6,
			R.id.textView7 };

	/**
	 * Filled by initView. Every repaint writes through these arrays, so they must be populated
	 * before any response or checkbox click arrives.
	 */
	private ImageView[] imgs = new ImageView[img_ids.length];
	private TextView[] tvs = new TextView[tv_ids.length];
	/**
	 * Sent as swap_id in the schedule request; it is 0 when the extra is missing.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getIntExtra("id", 0);

		initTitle();
		// initView runs before loadData so imgs and tvs are filled before the asynchronous
		// callback paints them.
		initView();

		mSelectCreateSkillAdapter = new SelectCreateSkillAdapter(this);
		mSelectCreateSkillAdapter.setAdapterCallBack(this);
		mListView.setAdapter(mSelectCreateSkillAdapter);
		loadData();

	}

	/**
	 * On success the same list object goes to the adapter and to updateView. Later toggles edit
	 * that list in place, and the confirm action serializes that same list.
	 */
	private void loadData() {
		ScheduleRequest mScheduleRequest = new ScheduleRequest();
		mScheduleRequest.setSwap_id(id);
		ApiHttpClient.callApi(this, mScheduleRequest, new ApiCallback() {
			@Override
			public void onApiSuccess(BaseResponse t) {
				ScheduleResponse mScheduleResponse = (ScheduleResponse) t;
				mSelectCreateSkillAdapter.setData(mScheduleResponse.getResult());
				mSelectCreateSkillAdapter.notifyDataSetChanged();
				
				updateView(mScheduleResponse.getResult());

			}

			@Override
			public void onApiError(BaseResponse t) {
				ToastUtils.showToast(t.getMessage());
			}

			@Override
			public void onRequestError(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast("网络异常");
			}
		});
	}

	/**
	 * Expects a list whose length is a multiple of three and at most 21, since each trio i..i+2 is
	 * one day and i/3 indexes the seven-entry arrays. Each of the eight status combinations, read
	 * as first, second, third slot, selects one drawable: for example 1,0,1 gives time7 and 0,0,1
	 * gives time1. Only the all-zero case touches the day's label, setting it to text_black.
	 * Statuses other than 0 or 1 match no branch and leave the image unchanged.
	 */
	private void updateView(List<ScheduleBean> datas) {
		// three time slots per day; pick the day's image from their statuses
		for (int i = 0; i < datas.size(); i += 3) {
			int week_position = i / 3;

			if (datas.get(i).getStatus() == 1 && datas.get(i + 1).getStatus() == 1
					&& datas.get(i + 2).getStatus() == 1) {
				imgs[week_position].setImageResource(R.drawable.time4);
			} else if (datas.get(i).getStatus() == 1 && datas.get(i + 1).getStatus() == 1
					&& datas.get(i + 2).getStatus() == 0) {
				imgs[week_position].setImageResource(R.drawable.time5);
			} else if (datas.get(i).getStatus() == 1 && datas.get(i + 1).getStatus() == 0
					&& datas.get(i + 2).getStatus() == 0) {
				imgs[week_position].setImageResource(R.drawable.time2);
			} else if (datas.get(i).getStatus() == 1 && datas.get(i + 1).getStatus() == 0
					&& datas.get(i + 2).getStatus() == 1) {
				imgs[week_position].setImageResource(R.drawable.time7);
			} else if (datas.get(i).getStatus() == 0 && datas.get(i + 1).getStatus() == 0
					&& datas.get(i + 2).getStatus() == 0) {
				imgs[week_position].setImageResource(R.drawable.time3);
				tvs[week_position].setTextColor(getResources().getColor(R.color.text_black));
			} else if (datas.get(i).getStatus() == 0 
					&&  datas.get(i + 1).getStatus() == 1&& datas.get(i + 2).getStatus() == 0) {
				imgs[week_position].setImageResource(R.drawable.time8);
			} else if (datas.get(i).getStatus() == 0&& datas.get(i + 1).getStatus() == 1
					&& datas.get(i + 2).getStatus() == 1) {
				imgs[week_position].setImageResource(R.drawable.time6);
			} else if (datas.get(i).getStatus() == 0 && datas.get(i + 1).getStatus() == 0
					&& datas.get(i + 2).getStatus() == 1) {
				imgs[week_position].setImageResource(R.drawable.time1);
			}

		}

	}

	private void initView() {
		// One index serves both arrays, which keeps day i's image and label paired.
		for (int i = 0; i < img_ids.length; i++) {
			imgs[i] = (ImageView) findViewById(img_ids[i]);
			tvs[i] = (TextView) findViewById(tv_ids[i]);
		}
	}

	/**
	 * The right-hand title action is the confirm button, which onClick handles through
	 * R.id.tv_right.
	 */
	private void initTitle() {
		super.setLeft(0, "返回");
		super.setTitle("我的可服务时段");
		super.setRight(0, "确定");
	}

	@OnClick({ R.id.tv_right })
	public void onClick(View view) {
		switch (view.getId()) {
		// Serializes the adapter's current list with Gson, including any toggled statuses, and
		// returns it as the "data" extra.
		case R.id.tv_right:
			Intent mIntent = new Intent();
			mIntent.putExtra("data", new Gson()
					.toJson(mSelectCreateSkillAdapter.getData()).toString());
			this.setResult(RESULT_OK, mIntent);
			this.finish();
			break;
		}
	}

	@Override
	public void setListener(int position, View convertView) {
		convertView.findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// list rows: one header plus three time slots per day; map the row to its data index
				int mPosition = (position - position / 4) - 1;
				// Rows come in groups of four, a header and then three slots, so mPosition removes
				// one header per group. Position 5 (day 1, first slot) gives 5 - 1 - 1 = 3, and
				// position 7 gives 5: the first and last entries of the second trio.
				List<ScheduleBean> data = mSelectCreateSkillAdapter.getData();
				// Toggles the slot: status 1 becomes 0 and any other value becomes 1, changing the
				// adapter's list in place.
				if (data.get(mPosition).getStatus() == 1) {
					data.get(mPosition).setStatus(0);
				} else {
					data.get(mPosition).setStatus(1);
				}
				// 星期[0-6]
				int week_position = position / 4;
				// slot within the day: 1, 2 or 3
				int sector_position = position % 4;
				// 处理当天的textview
				tvs[week_position].setTextColor(getResources().getColor(R.color.text_red));
				// The three branches differ only in where the day's trio starts relative to
				// mPosition: slot 1 reads mPosition to +2, slot 2 reads -1 to +1 and slot 3 reads
				// -2 to 0. All three read the same entries and apply updateView's
				// status-to-drawable table. The label was just set to text_red, and only an
				// all-zero day turns it back to text_black.
				if (sector_position == 1) {
					if (data.get(mPosition).getStatus() == 1
							&& data.get(mPosition + 1).getStatus() == 1
							&& data.get(mPosition + 2).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time4);
					} else if (data.get(mPosition).getStatus() == 1
							&& data.get(mPosition + 1).getStatus() == 1
							&& data.get(mPosition + 2).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time5);
					} else if (data.get(mPosition).getStatus() == 1
							&& data.get(mPosition + 1).getStatus() == 0
							&& data.get(mPosition + 2).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time2);
					} else if (data.get(mPosition).getStatus() == 1
							&& data.get(mPosition + 1).getStatus() == 0
							&& data.get(mPosition + 2).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time7);
					}else if (data.get(mPosition).getStatus() == 0
							&& data.get(mPosition + 1).getStatus() == 0
							&& data.get(mPosition + 2).getStatus() == 0) {
						// All three slots are off, so the plain image is shown and the label goes
						// back to black, undoing the red set above.
						imgs[week_position].setImageResource(R.drawable.time3);
						tvs[week_position].setTextColor(getResources().getColor(R.color.text_black));
					}else if (data.get(mPosition).getStatus() == 0
							&& data.get(mPosition + 1).getStatus() == 1
							&& data.get(mPosition + 2).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time8);
					}
					else if (data.get(mPosition).getStatus() == 0
							&& data.get(mPosition + 1).getStatus() == 1
							&& data.get(mPosition + 2).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time6);
					}
					else if (data.get(mPosition).getStatus() == 0
							&& data.get(mPosition + 1).getStatus() == 0
							&& data.get(mPosition + 2).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time1);
					}
					
				}else if(sector_position==2){
					// Second slot clicked: the day's trio starts one entry before mPosition.
					if (data.get(mPosition-1).getStatus() == 1
							&& data.get(mPosition).getStatus() == 1
							&& data.get(mPosition + 1).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time4);
					} else if (data.get(mPosition-1).getStatus() == 1
							&& data.get(mPosition ).getStatus() == 1
							&& data.get(mPosition + 1).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time5);
					} else if (data.get(mPosition-1).getStatus() == 1
							&& data.get(mPosition ).getStatus() == 0
							&& data.get(mPosition + 1).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time2);
					} else if (data.get(mPosition-1).getStatus() == 1
							&& data.get(mPosition ).getStatus() == 0
							&& data.get(mPosition + 1).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time7);
					}else if (data.get(mPosition-1).getStatus() == 0
							&& data.get(mPosition ).getStatus() == 0
							&& data.get(mPosition + 1).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time3);
						tvs[week_position].setTextColor(getResources().getColor(R.color.text_black));
					}else if (data.get(mPosition-1).getStatus() == 0
							&& data.get(mPosition ).getStatus() == 1
							&& data.get(mPosition + 1).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time8);
					}
					else if (data.get(mPosition-1).getStatus() == 0
							&& data.get(mPosition ).getStatus() == 1
							&& data.get(mPosition + 1).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time6);
					}
					else if (data.get(mPosition-1).getStatus() == 0
							&& data.get(mPosition ).getStatus() == 0
							&& data.get(mPosition + 1).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time1);
					}
					
					
				}else if(sector_position==3){
					// Third slot clicked: the day's trio starts two entries before mPosition.
					if (data.get(mPosition-2).getStatus() == 1
							&& data.get(mPosition-1).getStatus() == 1
							&& data.get(mPosition).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time4);
					} else if (data.get(mPosition-2).getStatus() == 1
							&& data.get(mPosition-1).getStatus() == 1
							&& data.get(mPosition).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time5);
					} else if (data.get(mPosition-2).getStatus() == 1
							&& data.get(mPosition-1).getStatus() == 0
							&& data.get(mPosition).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time2);
					} else if (data.get(mPosition-2).getStatus() == 1
							&& data.get(mPosition-1).getStatus() == 0
							&& data.get(mPosition).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time7);
					}else if (data.get(mPosition-2).getStatus() == 0
							&& data.get(mPosition-1).getStatus() == 0
							&& data.get(mPosition).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time3);
						tvs[week_position].setTextColor(getResources().getColor(R.color.text_black));
					}else if (data.get(mPosition-2).getStatus() == 0
							&& data.get(mPosition-1).getStatus() == 1
							&& data.get(mPosition).getStatus() == 0) {
						imgs[week_position].setImageResource(R.drawable.time8);
					}
					else if (data.get(mPosition-2).getStatus() == 0
							&& data.get(mPosition-1).getStatus() == 1
							&& data.get(mPosition).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time6);
					}
					else if (data.get(mPosition-2).getStatus() == 0
							&& data.get(mPosition-1).getStatus() == 0
							&& data.get(mPosition).getStatus() == 1) {
						imgs[week_position].setImageResource(R.drawable.time1);
					}
					
				}
			}
		});

	}

}
