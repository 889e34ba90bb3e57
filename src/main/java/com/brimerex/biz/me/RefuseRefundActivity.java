/*
 * Collects a refusal reason and hands it back to the calling screen in the refuse_reason extra
 * with RESULT_OK; ProcessRefundActivity then sends that reason to the server.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.ToastUtils;

@ContentView(R.layout.activity_cancel_order)
public class RefuseRefundActivity extends BaseActivity {


    @ViewInject(R.id.reason)
    EditText txt_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is activity_cancel_order, so only the hint is replaced here. txt_reason must
        // already be injected by the time super.onCreate returns.
        txt_reason.setHint("请输入拒绝原因");
    }

    @OnClick({R.id.iv_back, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ok_btn:
            {
                // If isNvl holds for the reason, a toast is shown and the screen stays open. The
                // back button finishes with no result, and the caller ignores that.
                if (ADIWebUtils.isNvl(txt_reason.getText().toString())) {
    				ToastUtils.showToast("请输入拒绝原因");
    				break;
    			} 
            	else {
            		Intent intent = new Intent();
            		intent.putExtra("refuse_reason", txt_reason.getText().toString());
        			setResult(RESULT_OK,intent);
        			finish();
        			break;
            	}
            }
        }
    }
}
