/*
 * Hosts a single MyBbsFragment of type 1 that shows the topics of the user whose open_id comes in
 * the launching intent. The fragment is added into layout_body only on a fresh start.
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
 * 他人的帖子
 * 
 *
 */
@ContentView(R.layout.activity_other_people_bbs)
public class OtherPeopleBbsActivity extends BaseActivity {

	@ViewInject(R.id.layout_body)
	private LinearLayout layout_body;

	private String open_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle("他发表的话题");
		super.setLeft(0, "返回");

		// getStringExtra gives null when the extra is absent, and the value goes to the fragment
		// unchanged.
		open_id = getIntent().getStringExtra("open_id");

		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// The fragment takes open_id when it is created, so the extra has to be read before
			// this line.
			fragmentTransaction.add(R.id.layout_body, MyBbsFragment.newInstance(1, open_id)); // 动态添加
			fragmentTransaction.commit(); // 提交事物
		}
	}
}
