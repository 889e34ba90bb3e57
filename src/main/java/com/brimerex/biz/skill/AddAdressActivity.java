/*
 * A form screen that creates a new address or edits an existing one, depending on whether the
 * launching intent carries an AddressBean under "data". onCreate uses that bean's presence to pick
 * initAdd or initEdit, which set the title and fill the fields. The title's right button then goes
 * to addAddress or editAddress by the same null test. Both submit paths read the three fields,
 * require a name and an address, turn the checkbox into is_default 1 or 0, and send the request
 * through ApiHttpClient. On success the screen sets RESULT_OK and finishes so the caller can
 * reload; on failure it shows a toast and stays open.
 */
package com.brimerex.biz.skill;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.beans.AddressBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.AddAdressRequest;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.EditAddressRequest;

import cz.msebera.android.httpclient.Header;

/**
 * 类: AddAdressActivity
 * 功能: 添加新地址
 */
@ContentView(R.layout.activity_add_address)
public class AddAdressActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_name)
    private EditText et_name;

    /**
     * name, tel and adress are overwritten from the text fields on every submit attempt, so they
     * hold only the values last read.
     */
    private String name;

    @ViewInject(R.id.et_phonenumber)
    private EditText et_phonenumber;

    private String tel;

    @ViewInject(R.id.et_adress)
    private EditText et_adress;

    private String adress;

    @ViewInject(R.id.checkbox)
    private CheckBox checkbox;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    /**
     * Holds the address being edited, or null in add mode; this null test decides both the screen
     * setup and which request a save sends.
     */
    private AddressBean mAddressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent has no "data" extra this is null and the screen works in add mode.
        mAddressBean = (AddressBean) getIntent().getSerializableExtra("data");
        super.setLeft(0, "返回");
        super.setRight(0, "保存");
        if (mAddressBean == null) {
            initAdd();
        } else {
            initEdit();
        }
        tv_right.setOnClickListener(this);
    }

    private void initAdd() {
        super.setTitle("新增地址");
        // A new address starts with the logged-in user's mobile number from the cache, which the
        // user may change.
        et_phonenumber.setText(CacheUtils.getUser().getMobile());

    }

    private void initEdit() {
        super.setTitle("编辑地址");
        et_name.setText(mAddressBean.getName());
        et_adress.setText(mAddressBean.getAddress());
        // Only an is_default of exactly 1 ticks the box; any other value leaves the checkbox in
        // its layout state.
        if (mAddressBean.getIs_default() == 1) {
            checkbox.setChecked(true);
        }
        et_phonenumber.setText(mAddressBean.getTel());
    }

    /**
     * 添加地址
     */
    private void addAddress() {
        name = et_name.getText().toString();
        tel = et_phonenumber.getText().toString();
        adress = et_adress.getText().toString();

        // Only name and address are checked, so an empty phone field is still sent as an empty
        // tel.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(adress)) {
            ToastUtils.showToast("请输入地址");
            return;
        }

        AddAdressRequest request = new AddAdressRequest();
        request.setName(name);
        request.setAddress(adress);
        request.setTel(tel);

        // The checkbox maps to 1 when ticked and 0 otherwise, whatever the address's earlier
        // default state was.
        if (checkbox.isChecked()) {
            request.setIs_default(1);
        } else {
            request.setIs_default(0);
        }

        ApiHttpClient.callApi(getBaseContext(), request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                // The result is set before finish so the caller's onActivityResult sees RESULT_OK;
                // ContactAdressActivity reloads its list on that code.
                AddAdressActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onApiError(BaseResponse response) {
                // On a server-side error the screen stays open with the entered text, so the user
                // can correct it and save again.
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // This uses the same null test as onCreate, so the save matches the mode the
                // screen was opened in.
                if (mAddressBean == null) {
                    addAddress();
                } else {
                    editAddress();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 编辑地址
     */
    private void editAddress() {
        name = et_name.getText().toString();
        tel = et_phonenumber.getText().toString();
        adress = et_adress.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(adress)) {
            ToastUtils.showToast("请输入地址");
            return;
        }

        EditAddressRequest request = new EditAddressRequest();
        request.setName(name);
        request.setAddress(adress);
        request.setTel(tel);
        // The edit request carries the bean's id, so the server updates that record instead of
        // creating a new one.
        request.setUser_address_id(mAddressBean.getId());

        if (checkbox.isChecked()) {
            request.setIs_default(1);
        } else {
            request.setIs_default(0);
        }

        ApiHttpClient.callApi(this, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                // Unlike addAddress, a successful edit also shows a confirmation toast before
                // closing.
                ToastUtils.showToast("修改成功");
                AddAdressActivity.this.setResult(RESULT_OK);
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
