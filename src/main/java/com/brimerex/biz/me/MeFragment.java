/*
 * Shows the signed-in user's profile page and acts as a menu of links to the user's own screens.
 * onCreateView inflates the layout, looks up the views, sends every entry row to this fragment's
 * onClick and loads data. loadData first paints the cached UserBean from CacheUtils, then asks the
 * server for fresh user info by open_id. On success the cache is replaced and the views are
 * redrawn from it; on a request failure the scroll view gives way to an error panel whose retry
 * button loads again. Data is reloaded when the fragment is shown again after being hidden and
 * after returning from the profile screen, and Umeng page timing brackets resume and pause.
 */
package com.brimerex.biz.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.common.MainActivity;
import com.brimerex.biz.exchange.ExchangeHomeActivity;
import com.brimerex.biz.task.ShareActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.UserInfoRequest;
import com.brimerex.webservice.UserInfoResponse;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

/**
 * ************************************************
 * 功能描述：个人中心Fragment
 * <p>
 * ************************************************
 */
public class MeFragment extends Fragment implements View.OnClickListener{

    /**
     * Page name reported to MobclickAgent in onResume and onPause, so both calls pair under the
     * same key.
     */
    private final static String TAG = "MeFragment";
    private CircularImageView avatar;
    private TextView nick_name;
    private TextView sign;

    //网路错误view
    private LinearLayout networkError;
    private Button networkErrorBtn;
    //进度条圈圈
    private ProgressWheel progressWheel;

    private ImageView qr_code;
    private LinearLayout go_activity;
    private LinearLayout tvMyReservation;
    private LinearLayout llMyInfo;
    private LinearLayout go_bbs, go_task, go_set, go_evaluate, go_order, go_fankui;
    private LinearLayout share;
    private LinearLayout llExchangeHomeBtn;
    private TextView tv_buyed, tv_yifabu, tv_yishoucang, tv_yimaichu;
    private TextView title;
    /**
     * Inflated root of fragment_me; initView and initErrorView search inside it, so it must be set
     * before either runs.
     */
    private View view;
    private ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initView assigns title before it is used, and initErrorView assigns
        // networkError and progressWheel before loadData's callbacks can touch them.
        view= inflater.inflate(R.layout.fragment_me, container, false);
        //设置界面控件信息
        initView();
        //初始化错误时需要出现的view
        initErrorView();
        //设置页面标题"个人中心"
        title.setText("个人中心");
        //按钮添加点击事件
        bindClick();
        //加载用户数据至界面
        loadData();
        return view;
    }


    /* 当fragment从隐藏到现实时去调用网络获取更新数据  */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only reacts to becoming visible; the first load comes from onCreateView, since this
        // callback fires on hide and show rather than on the first add.
        if(!hidden){
            loadData();
        }
    }


    /**   初始化错误界面控件   **/
    private void initErrorView(){
        networkError=(LinearLayout)view.findViewById(R.id.network_error);
        networkErrorBtn=(Button)view.findViewById(R.id.network_error_btn);
        progressWheel=(ProgressWheel)view.findViewById(R.id.progress_wheel);
        /** 再次请求网络   **/
        networkErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressWheel.setVisibility(View.VISIBLE);//开始的时候显示一下进度条
                networkError.setVisibility(View.GONE);
                // The scroll view is still hidden from the failed attempt, and it stays hidden
                // until one of loadData's callbacks makes it visible again.
                loadData();
            }
        });

    }

    /**   初始化界面控件   **/
    private void initView() {
        // Each lookup expects the id in fragment_me; a missing id leaves the field null, and
        // bindClick or loadData would then throw NullPointerException.
        title = (TextView) view.findViewById(R.id.tv_title);
        avatar = (CircularImageView) view.findViewById(R.id.avatar);
        qr_code = (ImageView) view.findViewById(R.id.qr_code);
        nick_name = (TextView) view.findViewById(R.id.nick_name);
        sign = (TextView) view.findViewById(R.id.sign);
        tvMyReservation=(LinearLayout) view.findViewById(R.id.myReservation);
        go_activity = (LinearLayout) view.findViewById(R.id.go_activity);
        llMyInfo=(LinearLayout)view.findViewById(R.id.myInfo);
        go_bbs = (LinearLayout) view.findViewById(R.id.go_bbs);
        go_task = (LinearLayout) view.findViewById(R.id.go_task);
        go_evaluate = (LinearLayout) view.findViewById(R.id.go_evaluate);
        share = (LinearLayout) view.findViewById(R.id.share);
        tv_buyed = (TextView) view.findViewById(R.id.tv_buyed);
        tv_yimaichu = (TextView) view.findViewById(R.id.tv_yimaichu);
        tv_yifabu = (TextView) view.findViewById(R.id.tv_yifabu);
        tv_yishoucang = (TextView) view.findViewById(R.id.tv_yishoucang);
        go_set=(LinearLayout) view.findViewById(R.id.go_set);
        go_fankui=(LinearLayout) view.findViewById(R.id.go_fankui);
        llExchangeHomeBtn=(LinearLayout) view.findViewById(R.id.exchange_home_btn);
        mScrollView= (ScrollView) view.findViewById(R.id.scrollView);
    }


    /**   控件添加点击事件   **/
    private void bindClick() {
        // All fourteen views share one listener, this fragment; onClick tells them apart by view
        // id, and it has one case for each of the fourteen.
        go_activity.setOnClickListener(this);
        tvMyReservation.setOnClickListener(this);
        llMyInfo.setOnClickListener(this);
        go_bbs.setOnClickListener(this);
        go_task.setOnClickListener(this);
        go_evaluate.setOnClickListener(this);
        share.setOnClickListener(this);
        go_set.setOnClickListener(this);
        go_fankui.setOnClickListener(this);
        tv_buyed.setOnClickListener(this);
        tv_yifabu.setOnClickListener(this);
        tv_yishoucang.setOnClickListener(this);
        tv_yimaichu.setOnClickListener(this);
        llExchangeHomeBtn.setOnClickListener(this);
    }

    /**   加载数据   **/
    public void loadData() {
        //先显示缓存中的用户数据，再从接口读取
        UserBean user = CacheUtils.getUser();
        // Cached values are drawn at once, so the page is filled before the request returns; an
        // empty nick or sign is replaced by placeholder text, e.g. nick "" shows "您还未设置昵称".
        ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
        nick_name.setText(user.getNick().equals("") ? "您还未设置昵称" : user.getNick());
        sign.setText(user.getSign().equals("") ? "您还未设置签名" : user.getSign());
        // The request is keyed by the cached user's open_id, so a user must already be in the
        // cache when loadData runs.
        UserInfoRequest req = new UserInfoRequest();
        req.setOpen_id(user.getOpen_id());
        ApiHttpClient.callApi(getActivity(), req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                // Brings the scroll view back in case an earlier network failure hid it.
                mScrollView.setVisibility(View.VISIBLE);
                networkError.setVisibility(View.GONE);//隐藏错误view
                progressWheel.setVisibility(View.GONE);//隐藏进度条
                UserInfoResponse info = (UserInfoResponse) response;
                // The fresh result is written to the cache and read back, so the screen shows
                // exactly what later cached loads and the share button will see.
                CacheUtils.setUser(info.getResult());
                UserBean user= CacheUtils.getUser();
                ImageLoader.getInstance().displayImage(user.getAvatar(),avatar);//将头像以Cricle形式显示
                nick_name.setText(user.getNick().equals("")?"您还未设置昵称":user.getNick());
                sign.setText(user.getSign().equals("")?"您还未设置签名":user.getSign());
            }

            @Override
            public void onApiError(BaseResponse response) {
                // An API-level error shows a toast over the cached profile: the scroll view comes
                // back, and the error view and wheel are hidden, as after a success.
                mScrollView.setVisibility(View.VISIBLE);
                networkError.setVisibility(View.GONE);
                progressWheel.setVisibility(View.GONE);
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure of the request itself, as opposed to an error reported by the API,
                // replaces the whole profile with the error panel.
                ToastUtils.showToast("网络异常");
                /** 显示错误view   **/
                networkError.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);//隐藏进度条
                // With the scroll view gone, the retry button, showing the fragment again or
                // returning from the profile screen is what brings data back.
                mScrollView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every case opens another screen; a view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.myInfo:
                Intent intent_old = new Intent(getActivity(), MyInfoActivity.class);
                // Started for a result with REQUEST_CODE_MY_INFO so that onActivityResult reloads
                // the profile after the user edits it.
                startActivityForResult(intent_old, Constant.REQUEST_CODE_MY_INFO);
                break;
            case R.id.tv_buyed:
                Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_yimaichu:
                Intent intent2 = new Intent(getActivity(), MySellOrderActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_yifabu:
                Intent intent3 = new Intent(getActivity(), PublishSkillActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_yishoucang:
                Intent intent4 = new Intent(getActivity(), MyCollectedActivity.class);
                startActivity(intent4);
                break;

            /**   以下按钮方法为点击页面跳转   **/
            case R.id.myReservation:
                Intent intent10 = new Intent(getActivity(), MyReservationActivity.class);
                startActivity(intent10);
                break;

            case R.id.go_activity:
                Intent intent5 = new Intent(getActivity(), MyApplyActivity.class);
                startActivity(intent5);
                break;
            case R.id.go_bbs:
                Intent intent6 = new Intent(getActivity(), MyBbsActivity.class);
                startActivity(intent6);
                break;
            case R.id.go_task:
                Intent intent7 = new Intent(getActivity(), MyTaskActivity.class);
                startActivity(intent7);
                break;
            case R.id.go_evaluate:
                Intent intent8 = new Intent(getActivity(), MyEvaluateActivity.class);
                // The evaluation screen gets Constant.USER_ID as its open_id extra, not the
                // open_id of the cached user.
                intent8.putExtra("open_id", Constant.USER_ID);
                startActivity(intent8);
                break;
            case R.id.exchange_home_btn:
                Intent intent9 = new Intent(getActivity(), ExchangeHomeActivity.class);
                startActivity(intent9);
                break;


            case R.id.go_set:
                Intent intent11 = new Intent(getActivity(),MySetActivity.class);
                // Started for a result; when settings finish with RESULT_OK, onActivityResult
                // resets the host's buttons.
                startActivityForResult(intent11, Constant.REQUESTCODE_SET);
                break;
            case R.id.go_fankui:
                Intent intent13=new Intent(getActivity(),FankuiActivity.class);
                startActivity(intent13);
                break;
            case R.id.share:
                // The share payload is read from the cached user at click time and passed as a
                // Serializable extra under the key "share".
                UserBean userBean=CacheUtils.getUser();
                Intent intent12=new Intent(getActivity(),ShareActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("share",userBean.getShare());
                intent12.putExtras(bundle);
                startActivity(intent12);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from the profile screen reloads whatever its resultCode is; a return from
        // settings acts only on RESULT_OK, and it casts the host to MainActivity, selects button 0
        // and refreshes buttons 0 through 3.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE_MY_INFO) {
            loadData();
        }else if (requestCode == Constant.REQUESTCODE_SET && resultCode == Activity.RESULT_OK) {
            ((MainActivity)getActivity()).changeBtn(0);
            ((MainActivity)getActivity()).refreshBtn(0);
            ((MainActivity)getActivity()).refreshBtn(1);
            ((MainActivity)getActivity()).refreshBtn(2);
            ((MainActivity)getActivity()).refreshBtn(3);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so Umeng times how long this page is on screen.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
