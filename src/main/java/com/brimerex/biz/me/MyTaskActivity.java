/*
 * Shows the user's tasks in two AcceptTaskFragment pages, types 1 and 2, held in mData and served
 * through a ViewPager. A radio group is kept in step with the pager in both directions. A title
 * dropdown lists six status filters; picking one maps its label to a status value through
 * getIdFromName and passes that value to onRefresh on both fragments. Activity results go to
 * whichever fragment is on screen, and Umeng page tracking runs in onResume and onPause.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.adapter.PopWindowTaskAdapter;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的任务
 *
 */
@ContentView(R.layout.activity_my_bbs)
public class MyTaskActivity extends BaseActivity {
	private final String TAG = "MyTaskActivity";

	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	/**
	 * Fragment pages in pager order: index 0 pairs with radio button 0 and index 1 with radio
	 * button 1.
	 */
	private ArrayList<AcceptTaskFragment> mData = new ArrayList<AcceptTaskFragment>();
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;

	@ViewInject(R.id.radiogroup)
	private RadioGroup mRadiogroup;
	private PopupWindow mPopupWindow;

	/**
	 * Popup labels in list order; each one has to match a label in getIdFromName, or it maps to 0.
	 */
	private String[] arrs_str = { "全部任务", "等待派单", "等待完成", "完成任务", "过期任务", "违规任务" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		setListerner();
	}

	private void setListerner() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// ViewPager 页面滚动时触发
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// ViewPager 页面切换时触发，index 为当前被选中的页面索引
			public void onPageSelected(int index) {
				((RadioButton) mRadiogroup.getChildAt(index)).setChecked(true);
			}

			// ViewPager 页面滚动状态变化时触发
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Only radio1 and radio2 are mapped, to pages 0 and 1. When onPageSelected checks a
		// button, this listener fires and selects the page that is already showing, so the two
		// listeners do not loop.
		mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					mViewPager.setCurrentItem(0);
					break;

				case R.id.radio2:
					mViewPager.setCurrentItem(1);
					break;
				}
			}
		});
	}

	private void initView() {
		((RadioButton) mRadiogroup.getChildAt(0)).setChecked(true);

		// Both pages take the value of Constant.USER_ID at creation; the first argument picks the
		// page's type.
		mData.add(AcceptTaskFragment.newInstance(1, Constant.USER_ID));
		mData.add(AcceptTaskFragment.newInstance(2, Constant.USER_ID));

		// The adapter reads mData, so both fragments are added before it is set.
		mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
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

	private void initTitle() {
		super.setTitle("我的任务");
		super.setLeft(0, "返回");
		
		// setCompoundDrawables draws nothing without bounds, so the arrow is first given its
		// natural size.
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_black);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_right.setCompoundDrawables(null, null, drawable, null);
		tv_right.setText("全部任务");
	}

	@OnClick(R.id.tv_right)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			showPopWindow();
			break;
		}
	}

	private void showPopWindow() {
		// If the popup is still showing, closing it is the whole action, so the title works as a
		// toggle.
		if (closePopWindow()) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_my_task, null);
		// Width is a third of Constant.SCREEN_WIDTH, and the height fits the list.
		mPopupWindow = new PopupWindow(view, Constant.SCREEN_WIDTH / 3, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		// The background drawable, outside touch and focus are set together so that a touch
		// outside the popup or the back key can dismiss it.
		mPopupWindow.setBackgroundDrawable(new PaintDrawable());
		mPopupWindow.setFocusable(true);

		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new PopWindowTaskAdapter(this, arrs_str));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closing also sets mPopupWindow to null, so the next title tap builds a new
				// popup.
				closePopWindow();
				tv_right.setText(arrs_str[position]);

				for (int i = 0; i < mData.size(); i++) {
					AcceptTaskFragment mFragment = mData.get(i);
					// Every fragment gets the same status; for example, "等待完成" gives 2 to both
					// pages.
					mFragment.onRefresh(getIdFromName(arrs_str[position]));
				}
			}
		});

		// 偏移一些准确距离
		mPopupWindow.showAsDropDown(tv_right, -20, 10);
	}

	/**
	 * If the popup is showing, dismisses it, drops the reference and returns true; otherwise
	 * returns false and changes nothing.
	 */
	public boolean closePopWindow() {
		boolean result = false;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			result = true;
		}
		return result;
	}

	class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same fragment objects kept in mData, not new ones.
			return mData.get(position);
		}

		@Override
		public int getCount() {
			return mData.size();
		}
	}

	/**
	 * 根据任务筛选名称返回对应的任务状态值
	 * 
	 * @param mName
	 * @return
	 */
	public int getIdFromName(String mName) {
		// In arrs_str order the six labels give 0, 1, 2, 4, -2 and -1; any unmatched label keeps
		// 0, the same value as "全部任务".
		int result = 0;
		
		if (mName.equals("全部任务")) {
			result = 0;
		} else if (mName.equals("等待派单")) {
			result = 1;
		} else if (mName.equals("等待完成")) {
			result = 2;
		} else if (mName.equals("完成任务")) {
			result = 4;
		} else if (mName.equals("过期任务")) {
			result = -2;
		} else if (mName.equals("违规任务")) {
			result = -1;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the fragment on the current page sees the result; the other page does not get it.
		AcceptTaskFragment mFragment = mData.get(mViewPager.getCurrentItem());
		mFragment.onActivityResult(requestCode, resultCode, data);
	}

}
