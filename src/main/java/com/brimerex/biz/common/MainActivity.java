/*
 * Main screen that hosts five tab fragments switched by a bottom RadioGroup. The fragments are
 * created once in a fixed order, so a tab's position is also its index in mFragmentList; each one
 * is added on first visit and then shown or hidden rather than replaced, so it keeps its state.
 * The Me tab needs a logged-in user and otherwise opens login and keeps the previous tab. At start
 * it asks the server for the newest version and offers a download dialog, and two back presses
 * within two seconds close the app.
 */
package com.brimerex.biz.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.beans.VersionBean;
import com.brimerex.biz.bbs.BbsFragment;
import com.brimerex.biz.center.CenterActFragment;
import com.brimerex.biz.home.HomeFragment;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.me.MeFragment;
import com.brimerex.biz.skill.MarketFragment;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.GlobalUtils;
import com.brimerex.utils.MyActivityManager;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.OtherVersionRequest;
import com.brimerex.webservice.OtherVersionResponse;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    private final String TAG = "MainActivity";
    /**
     * Time of the last back press that showed the warning; it starts at 0, so the first press
     * always shows it.
     */
    private long exitTime;
    @ViewInject(R.id.footerGroup)
    private RadioGroup mFooterGroup;

    /**
     * Index of the tab now shown; it keeps the previous value when the Me tab is refused.
     */
    private int mPosition = 0;
    /**
     * Order matters: indices 0 to 4 are relied on by refreshBtn, goToBBs, addFragmentToStack (4 is
     * MeFragment) and the footer listener.
     */
    private ArrayList<Fragment> mFragmentList;

    /**
     * Set in onCreate to the most recently created MainActivity so other code can call changeBtn
     * or goToBBs.
     */
    public static MainActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new CenterActFragment());
        mFragmentList.add(new MarketFragment());
        mFragmentList.add(new BbsFragment());
        mFragmentList.add(new MeFragment());

        addListener();

        // 默认添加首页,每次切换tab就看当前fragment是否add了，如果没有就创建
        addFragmentToStack(mPosition);

        if (CacheUtils.getUser() != null) {
            // Copies the cached user's open_id into the shared Constant.USER_ID when someone is
            // already logged in.
            Constant.USER_ID = CacheUtils.getUser().getOpen_id();
        }
        checkVersion();
    }

    private void checkVersion() {
        OtherVersionRequest req = new OtherVersionRequest();
        ApiHttpClient.callApi(this, req, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                OtherVersionResponse resp = (OtherVersionResponse)response;

                int versionCode = GlobalUtils.getAppVersionCode();
                final VersionBean versionBean = resp.getResult();
                // The dialog appears only when the installed code is lower, e.g. installed 5 and
                // server 6; with equal or higher codes nothing happens.
                if (versionCode < versionBean.getVersion_num()) {
                    showVersionDialog(versionBean);
                }
            }

            @Override
            public void onApiError(BaseResponse response) {
                OtherVersionResponse resp = (OtherVersionResponse)response;
                ToastUtils.showToast(resp.getMessage());
            }

            // Network failures of the version check are ignored without any message.
            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    private void showVersionDialog(final VersionBean versionBean) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content(versionBean.getDesc())//
                .title("新版本 " + versionBean.getVersion_show() + " 下载更新")//
                .style(NormalDialog.STYLE_TWO)//
                .titleTextSize(14)//
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .show();

        // The first listener closes the dialog; the second opens the version's link in a browser
        // through ACTION_VIEW.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override public void onBtnClick() {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionBean.getLink()));
                        startActivity(browserIntent);
                    }
                });
    }

    /**
     * position must index the RadioGroup's children in the same order as mFragmentList; checking a
     * button fires the group listener, which switches the fragment.
     */
    public void changeBtn(int position) {
        ((RadioButton) mFooterGroup.getChildAt(position)).setChecked(true);
    }

    /**
     * Only tabs 0 to 3 have a refresh; any other position does nothing, and a fragment that has
     * not been added yet is not refreshed.
     */
    public void refreshBtn(int position) {
        switch (position) {
            case 0:
                HomeFragment homeFragment = (HomeFragment)mFragmentList.get(position);
                if (homeFragment.isAdded()) {
                    homeFragment.refresh();
                }
                break;
            case 1:
                CenterActFragment centerFragment = (CenterActFragment)mFragmentList.get(position);
                if (centerFragment.isAdded()) {
                    centerFragment.refresh();
                }
                break;
            case 2:
                MarketFragment marketFragment = (MarketFragment)mFragmentList.get(position);
                if (marketFragment.isAdded()) {
                    marketFragment.refresh();
                }
                break;
            case 3:
                BbsFragment bbsFragment = (BbsFragment)mFragmentList.get(position);
                if (bbsFragment.isAdded()) {
                    bbsFragment.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the forum tab and hands it the search text; the text is stored even when the
     * fragment is not yet added, in which case refresh is skipped.
     */
    public void goToBBs(String search) {
        ((RadioButton) mFooterGroup.getChildAt(3)).setChecked(true);
        BbsFragment fragment = (BbsFragment)mFragmentList.get(3);
        fragment.setSearch(search);
        if (fragment.isAdded()) {
            fragment.refresh();
        }
    }

    private void addListener() {
        mFooterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.footerHome:
                        mPosition = 0;
                        break;
                    case R.id.footerCenter:
                        mPosition = 1;
                        break;
                    case R.id.footerTask:
                        mPosition = 2;
                        break;
                    case R.id.footerBbs:
                        mPosition = 3;
                        break;
                    case R.id.footerMe:
                        // 判断用户有没有登录决定页面的跳转
                        UserBean user = CacheUtils.getUser();
                        if (user == null) {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ((RadioButton) mFooterGroup.getChildAt(mPosition)).setChecked(true);
                            return;
                        } else {
                            mPosition = 4;
                        }
                        break;
                }

                addFragmentToStack(mPosition);
            }
        });
    }

    private void addFragmentToStack(int cur) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = mFragmentList.get(cur);
        // Each fragment is added at most once; later visits only show it again.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.container, fragment);
        }

        for (int i = 0; i < mFragmentList.size(); i++) {
            Fragment f = mFragmentList.get(i);
            // A fragment added in this same transaction is not yet isAdded, so on its first visit
            // it shows simply by being added, and MeFragment.loadData runs only on later visits to
            // that tab.
            if (i == cur && f.isAdded()) {
                fragmentTransaction.show(f);
                if(i == 4) {
                    MeFragment frg = (MeFragment)f;
                    frg.loadData();
                }
            } else {
                // Only fragments that are added and visible are hidden, so fragments never opened
                // are skipped.
                if (f != null && f.isAdded() && f.isVisible()) {
                    fragmentTransaction.hide(f);
                }
            }
        }

        // The loss-allowing commit does not throw if a tab switch happens after the activity's
        // state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the fragment of the tab now shown, because fragments started activities on
        // behalf of the current tab.
        Fragment f = mFragmentList.get(mPosition);
        f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // JPush resume and pause are paired with the analytics calls around the activity's
        // foreground time.
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With presses at t and t+1500 ms the app exits; at t+2500 ms the warning shows again
            // and the clock restarts.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast("再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                // Exits through the activity manager rather than only finishing this screen.
                MyActivityManager.getInstance().exit();
            }
        } else {
            // Keys other than back keep their default handling and result.
            success = super.onKeyDown(keyCode, event);
        }
        return success;
    }
}
