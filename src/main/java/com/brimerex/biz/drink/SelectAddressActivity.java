/*
 * Shows the address handed in through the "address" extra and lets the user either return that
 * address to the caller or start a fresh location lookup. Tapping the shown address sends its
 * current text back as an OK result and closes the screen. Tapping the title bar's right button
 * creates a new LocationLocator, whose result goes to a RelocateCallback tied to this activity,
 * and then starts locating.
 */
package com.brimerex.biz.drink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.utils.LocationLocator;
import com.brimerex.common.BaseActivity;

@ContentView(R.layout.activity_select_address)
public class SelectAddressActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	private ListView listView;
	//当前地址
	@ViewInject(R.id.tv_address)
	TextView addressView;
	//定位
	LocationLocator locator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置上次的地址
		String address = getIntent().getStringExtra("address");
		addressView.setText(address);

		initTitleBar();
	}

	private void relocate() {
		//打开定位服务
		locator = new LocationLocator(SelectAddressActivity.this, new RelocateCallback(this));
	}

	private void initTitleBar() {
		super.setTitle("切换地址");
		super.setLeft(0, "返回");
		super.setRight(0, "重新定位");
	}

	@OnClick({R.id.tv_address, R.id.tv_right})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			//把原来的地址作为结果返回
			Intent intent = new Intent();
			// Returns whatever text the view currently shows, trimmed, under the same "address"
			// key the caller used to pass it in.
			intent.putExtra("address", addressView.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_right:
			//重新定位
			relocate();
			// relocate() must run first because it assigns locator; each tap builds a new locator
			// instead of reusing the previous one.
			locator.startLocation();
			break;
		default:
			break;
		}
	}

}
