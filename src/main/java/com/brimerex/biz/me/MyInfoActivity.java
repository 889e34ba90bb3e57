/*
 * Shows the cached user's profile and sends taps on the editable rows to their own editor screens,
 * redrawing from the cache whenever a child screen returns. A tap on the avatar opens a picker
 * screen, and the image URI it returns goes to a crop screen. The crop result's file value is then
 * sent in a user-change request together with the cached sign, gender and nick. On success the
 * user returned by the server replaces the cached user and the view is redrawn; failures only show
 * a toast.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.bbs.PopWindowSelectCaremer;
import com.brimerex.biz.common.CropImageActivity;
import com.brimerex.biz.login.ForgetPwdAcitivity;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserChangeRequest;
import com.brimerex.webservice.UserChangeResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

@ContentView(R.layout.activity_my_info)
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyInfoActivity";

    @ViewInject(R.id.backBtn)
    private TextView mBackBtn;

    @ViewInject(R.id.avatar)
    private CircularImageView ivAvatar;

    @ViewInject(R.id.signBtn)
    private RelativeLayout rlSign;

    @ViewInject(R.id.sign)
    private TextView tvSign;

    @ViewInject(R.id.nick)
    private TextView tvNick;

    @ViewInject(R.id.nickBtn)
    private LinearLayout llNick;

    @ViewInject(R.id.gender)
    private TextView tvGender;

    @ViewInject(R.id.genderBtn)
    private LinearLayout llGender;

    @ViewInject(R.id.mobile)
    private TextView tvMobile;

    @ViewInject(R.id.mobileBtn)
    private LinearLayout llMobile;

    @ViewInject(R.id.qrcode)
    private ImageView ivQrcode;

    @ViewInject(R.id.modifyPwdBtn)
    private LinearLayout llModifyPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are bound to the injected views, so those fields must already be filled at
        // this point. The mobile row and the QR code image get no listener and are display-only.
        bindClickEvent();

        displayData();
    }

    private void bindClickEvent() {
        mBackBtn.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        rlSign.setOnClickListener(this);
        llNick.setOnClickListener(this);
        llGender.setOnClickListener(this);
        llModifyPwd.setOnClickListener(this);
    }

    /**
     * Reads the user from CacheUtils on every call, so it also serves as the refresh after any
     * edit. A sign or nick equal to the empty string shows placeholder text instead.
     */
    private void displayData() {
        UserBean userBean = CacheUtils.getUser();
        ImageLoader.getInstance().displayImage(userBean.getAvatar(), ivAvatar);

        if (userBean.getSign().equals("")) {
            tvSign.setText("未设置签名");
        } else {
            tvSign.setText(userBean.getSign());
        }

        if (userBean.getNick().equals("")) {
            tvNick.setText("未设置昵称");
        } else {
            tvNick.setText(userBean.getNick());
        }

        // Gender 0 means unset. A value of 1 shows the first label, and any other value, such as
        // 2, shows the second.
        if (userBean.getGender() == 0) {
            tvGender.setText("未设置");
        } else {
            tvGender.setText(userBean.getGender() == 1 ? "男" : "女");
        }


        tvMobile.setText(userBean.getMobile());
        ImageLoader.getInstance().displayImage(userBean.getQrcode(), ivQrcode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                // The zero resource ids passed to overridePendingTransition open the picker with
                // no transition animation.
                Intent intent = new Intent(this, PopWindowSelectCaremer.class);
                startActivityForResult(intent, Constant.REQUEST_CODE_AVATAR);
                overridePendingTransition(0, 0);
                break;
            case R.id.backBtn:
                // Back always returns RESULT_OK with an empty intent, so the calling screen sees
                // success from this page.
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.signBtn:
                intent = new Intent(this, EditSignActivity.class);
                startActivityForResult(intent, Constant.REQUEST_CODE_EDIT_SIGN);
                break;
            case R.id.nickBtn:
                intent = new Intent(this, EditNickActivity.class);
                startActivityForResult(intent, Constant.REQUEST_CODE_EDIT_NICK);
                break;
            case R.id.genderBtn:
                intent = new Intent(this, EditGenderActivity.class);
                startActivityForResult(intent, Constant.REQUEST_CODE_EDIT_GENDER);
                break;
            case R.id.modifyPwdBtn:
                // Password change reuses the forgot-password screen with a title extra. It is
                // started without a result, so nothing here is redrawn when it returns.
                intent = new Intent(this,ForgetPwdAcitivity.class);
                intent.putExtra("title", "修改密码");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker's result code is not checked. Any returned intent carrying a non-empty URI
        // string moves on to cropping, with the URI passed as the image_uri extra.
        if (requestCode == Constant.REQUEST_CODE_AVATAR && data != null && data.getData() != null && !data.getData().toString().equals("")) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image_uri", data.getData().toString());
            startActivityForResult(intent, Constant.REQUEST_CODE_CROP_IMAGE);
        }

        // Only a crop that reports RESULT_OK uploads, and its file extra is the avatar value sent
        // to the server.
        if (requestCode == Constant.REQUEST_CODE_CROP_IMAGE && resultCode == RESULT_OK) {
            // 头像处理成功
            String avatar = data.getStringExtra("file");
            updateAvatar(avatar);
        }

        // Runs for every returning screen, so changes the edit screens left in the cache show up.
        // The avatar upload redraws again when its reply arrives.
        displayData();
    }

    /**
     * The request carries the cached open id, sign, gender and nick alongside the new avatar, so
     * only the avatar differs from the current values.
     */
    private void updateAvatar(String avatar) {
        UserBean userBean = CacheUtils.getUser();

        UserChangeRequest req = new UserChangeRequest();
        req.setOpen_id(userBean.getOpen_id());
        req.setAvatar(avatar);
        req.setUser_sign(userBean.getSign());
        req.setGender(userBean.getGender());
        req.setNick(userBean.getNick());

        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                UserChangeResponse resp = (UserChangeResponse) response;
                // The returned user replaces the cache before the redraw, because displayData
                // reads only from CacheUtils.
                CacheUtils.setUser(resp.getResult());
                displayData();
            }

            @Override
            public void onApiError(BaseResponse response) {
                UserChangeResponse resp = (UserChangeResponse) response;
                ToastUtils.showToast(resp.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("网络异常");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same TAG, so Umeng
        // analytics times this screen.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
