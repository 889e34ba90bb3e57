/*
 * Shows the refund application form for a single order, using the money and order_id taken from
 * the launching Intent. The five checkboxes act as a reason picker: a change on any of them resets
 * all five, marks the one that raised it, and copies its label into the reason field. The fifth
 * box clears the field for a reason of the user's own. OK sends a CancleOrderRequest with the
 * order id, the cached user's open_id and the reason text, and closes with RESULT_OK on success.
 */
package com.brimerex.biz.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.CancleOrderRequest;

import cz.msebera.android.httpclient.Header;

public class ApplyRefundActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private Button bOkBtn;
    private CheckBox cbCheckBox1,cbCheckBox2,cbCheckBox3,cbCheckBox4,cbCheckBox5;
    private EditText etContent;
    private TextView tvMoney;
    private String mMoney;
    private int mOrderId;
    private UserBean mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuikuan_reason);
        super.setLeft(0, "返回");
        super.setTitle("申请退款");
        // The money string is shown exactly as passed; order_id is 0 when the extra is missing.
        mMoney = getIntent().getStringExtra("money");
        mOrderId = getIntent().getIntExtra("order_id", 0);
        // The cached user is read once here and dereferenced in onOkBtnClick, so a user must be
        // cached before this screen opens.
        mUser = CacheUtils.getUser();
        bOkBtn = (Button)findViewById(R.id.ok_btn);
        tvMoney = (TextView)findViewById(R.id.money);
        etContent = (EditText)findViewById(R.id.content);
        cbCheckBox1 = (CheckBox)findViewById(R.id.checkbox1);
        cbCheckBox2 = (CheckBox)findViewById(R.id.checkbox2);
        cbCheckBox3 = (CheckBox)findViewById(R.id.checkbox3);
        cbCheckBox4 = (CheckBox)findViewById(R.id.checkbox4);
        cbCheckBox5 = (CheckBox)findViewById(R.id.checkbox5);
        tvMoney.setText(mMoney);

        bOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkBtnClick();
            }
        });
        cbCheckBox1.setOnCheckedChangeListener(this);
        cbCheckBox2.setOnCheckedChangeListener(this);
        cbCheckBox3.setOnCheckedChangeListener(this);
        cbCheckBox4.setOnCheckedChangeListener(this);
        cbCheckBox5.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored: each change, including unchecking, resets all five boxes to
        // unchecked with the default icon before the tapped box is marked.
        cbCheckBox1.setChecked(false);
        cbCheckBox1.setButtonDrawable(R.drawable.icon_defaultaddres_default);
        cbCheckBox2.setChecked(false);
        cbCheckBox2.setButtonDrawable(R.drawable.icon_defaultaddres_default);
        cbCheckBox3.setChecked(false);
        cbCheckBox3.setButtonDrawable(R.drawable.icon_defaultaddres_default);
        cbCheckBox4.setChecked(false);
        cbCheckBox4.setButtonDrawable(R.drawable.icon_defaultaddres_default);
        cbCheckBox5.setChecked(false);
        cbCheckBox5.setButtonDrawable(R.drawable.icon_defaultaddres_default);

        CheckBox cb = (CheckBox)buttonView;
        cb.setChecked(true);
        cb.setButtonDrawable(R.drawable.icon_defaultaddres_selected);

        // Boxes one to four copy their label into the reason field, and the fifth empties it so
        // the user can type a reason.
        if (cb != cbCheckBox5) {
            etContent.setText(cb.getText());
        }
        else {
            etContent.setText("");
        }
    }

    private void onOkBtnClick() {
        CancleOrderRequest request = new CancleOrderRequest();
        request.setOrder_id(mOrderId);
        request.setOpen_id(mUser.getOpen_id());
        // Whatever the reason field holds at the moment of the tap is sent, whether it came from a
        // checkbox or was typed.
        request.setReason(etContent.getText().toString());
        ApiHttpClient.callApi(this, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                ToastUtils.showToast("退款申请成功");
                // RESULT_OK and finish() happen only on success; on API or network errors the
                // toast shows and the form stays open for another try.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

}
