/*
 * Hosts a single AcceptTaskFragment of type 1 that lists tasks for the user whose open_id arrives
 * in the intent. It reuses the layout of OtherPeopleBbsActivity and adds the fragment only on a
 * fresh start.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;

/**
 * 他人的任务
 * 
 *
 */
@ContentView(R.layout.activity_other_people_bbs)
public class OtherPeopleTaskActivity extends BaseActivity {

	@ViewInject(R.id.layout_body)
	private LinearLayout layout_body;

	private String open_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle("他发表的任务");
		super.setLeft(0, "返回");
		// Read before the fragment is built, because open_id is its second argument.
		open_id = getIntent().getStringExtra("open_id");

		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Same fragment type 1 as MyTaskActivity's first page, but given this user's open_id
			// instead of Constant.USER_ID.
			fragmentTransaction.add(R.id.layout_body, AcceptTaskFragment.newInstance(1, open_id)); // 动态添加
			fragmentTransaction.commit(); // 提交事物
		}
	}
}
