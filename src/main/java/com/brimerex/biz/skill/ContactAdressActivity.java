/*
 * Lists the current user's contact addresses and hands one back to the screen that opened it.
 * loadData fetches the list for Constant.USER_ID and appends the separate default address when its
 * address text is not empty. It then refreshes the adapter. The add button opens AddAdressActivity
 * for a result, and a RESULT_OK for the add or edit request code reloads the list. Leaving by the
 * back key or the left title button returns RESULT_OK with "data" set to the loaded address whose
 * id equals the "id" extra, or null if none matches.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.adapter.ContactAdressAdapter;
import com.brimerex.beans.AddressBean;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.ADIWebUtils;
import com.brimerex.utils.TempUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.ContactAdressRequest;
import com.brimerex.webservice.ContactAdressResponse;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 类: ContactAdressActivity
 * 功能: 联系地址
 */
@ContentView(R.layout.contact_adress)
public class ContactAdressActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.listview)
    private ListView mListView;

    private ContactAdressAdapter adapter;

    @ViewInject(R.id.btn_addadress)
    private Button addadress;

    @ViewInject(R.id.tv_left)
    TextView tv_left;

    /**
     * The id of the address to hand back on exit, from the "id" extra; it is -1 when the extra is
     * missing.
     */
    private int id;
    private AddressBean mAddressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", -1);
        initTitle();
        init();
        adapter = new ContactAdressAdapter(this);
        mListView.setAdapter(adapter);
        // The adapter is set before loading, so the list can show it while the request is in
        // flight.
        loadData();
    }

    private void initTitle() {
        super.setLeft(0, "返回");
        super.setTitle("联系地址");
    }

    private void loadData() {
        ContactAdressRequest request = new ContactAdressRequest();
        request.setOpen_id(Constant.USER_ID);
        ApiHttpClient.callApi(this, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {

                ContactAdressResponse contactAdressResponse = (ContactAdressResponse) response;
                // The address entries come from getList(); the default address is held apart under
                // getDef().
                List<AddressBean> data = contactAdressResponse.getResult().getList();
                //判断地址是否为空
                if (!ADIWebUtils.isNvl(contactAdressResponse.getResult().getDef().getAddress())) {
                    // The default address is added after the list entries, so it appears last.
                    data.add(contactAdressResponse.getResult().getDef());
                }
                adapter.setData(data);
                // The empty view is chosen from getList()'s size at this point, after the default
                // may have been added.
                if (contactAdressResponse.getResult().getList().size() == 0) {
                    TempUtils.setEmptyView(ContactAdressActivity.this, mListView, "暂无地址");
                }
                adapter.notifyDataSetChanged();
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

    private void init() {
        addadress.setOnClickListener(this);
        tv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // The left button and the back key give the same result: RESULT_OK, with the
                // matched address or null.
                Intent intent = new Intent();
                intent.putExtra("data", getAddressFromId());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_addadress:
                intent = new Intent(getBaseContext(), AddAdressActivity.class);
                // AddAdressActivity sets RESULT_OK only after a successful save, so a cancelled
                // add does not trigger a reload.
                startActivityForResult(intent, Constant.REQUESTCODE_ADD_ADDRESS);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the add and the edit request codes reload from the server instead of patching the
        // adapter; any other result leaves the list unchanged.
        if (requestCode == Constant.REQUESTCODE_ADD_ADDRESS && resultCode == RESULT_OK) {
            loadData();
        } else if (requestCode == Constant.REQUESTCODE_EDIT_ADDRESS && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so even a plain back press returns RESULT_OK with the "data" extra
        // instead of a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("data", getAddressFromId());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A linear scan of the adapter's current data that returns the first address with a matching
     * id. It returns null when nothing matches, as when the "id" extra was missing and no address
     * has id -1.
     */
    public AddressBean getAddressFromId() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId() == id) {
                return adapter.getData().get(i);
            }

        }
        return null;
    }

}
