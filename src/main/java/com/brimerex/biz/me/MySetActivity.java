/*
 * Settings screen that shows the size of the app's external cache directory, deletes that
 * directory on request, and logs out after a confirmation dialog. Logging out clears local data
 * through CacheUtils, empties Constant.USER_ID and finishes with RESULT_OK so the calling screen
 * can react.
 */
package com.brimerex.biz.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.OperationFileHelper;
import com.brimerex.utils.ToastUtils;

import java.io.File;

/**
 * 我的：设置界面
 *
 */
@ContentView(R.layout.activity_my_set)
public class MySetActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_size)
	private TextView tv_size;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		
		// The byte count is divided by 1024 twice to get megabytes, then shown with an "MB"
		// suffix.
		double size = (double) (OperationFileHelper.getFileSize(new File(getExternalCacheDir() + "")) / 1024 / 1024);
		tv_size.setText(size + "MB");
	}
	
	private void initTitle() {
		super.setTitle("设置");
		super.setLeft(0, "返回");
	}
	
	@OnClick({R.id.ll_exit, R.id.go_clean})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_clean:
			try {
				// Any exception during the delete shows the failure toast and leaves the displayed
				// size unchanged.
				OperationFileHelper.RecursionDeleteFile(new File(getExternalCacheDir().toString()));
				tv_size.setText("0MB");
				ToastUtils.showToast("清除成功");
			} catch (Exception e) {
				ToastUtils.showToast("清除失败");
			}
			break;
		case R.id.ll_exit:
			new AlertDialog.Builder(this).setMessage("是否退出登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//退出登录，清除一切本地信息
					CacheUtils.exit();
					// USER_ID is a shared static, so every screen that reads it after this point
					// sees an empty id.
					Constant.USER_ID = "";
					ToastUtils.showToast("已退出登录");
					setResult(RESULT_OK);
					finish();
				}
			}).setNegativeButton("取消", null).show();
			break;
		}
	}
	
	
	
}
