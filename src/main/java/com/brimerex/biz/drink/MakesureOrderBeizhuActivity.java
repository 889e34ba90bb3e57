/*
 * Edits a delivery remark: it opens with the "remark" extra and, on the right-hand confirm action,
 * returns the trimmed text under "remark" with RESULT_OK.
 */
package com.brimerex.biz.drink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brimerex.R;
import com.brimerex.common.BaseActivity;

public class MakesureOrderBeizhuActivity extends BaseActivity{

	private EditText remarkEdit;

	@Override
	protected void onCreate(Bundle p) {
		super.onCreate(p);
		setContentView(R.layout.activity_makesure_order_beizhu);

		setupTitle();
		findViews();

		remarkEdit.setText(getIntent().getStringExtra("remark"));
	}

	private void setupTitle() {
		super.setLeft(0, "返回");

		super.setTitle("配送备注");

		super.setRight(0, "确认");
	}

	private void findViews() {
		remarkEdit = (EditText) findViewById(R.id.content_beizhu);
	}

	@Override
	public void onRightText(View view) {
		Intent intent = new Intent();
		// Trimming drops only the outer spaces, so "  less ice " comes back as "less ice".
		intent.putExtra("remark", remarkEdit.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}
}
