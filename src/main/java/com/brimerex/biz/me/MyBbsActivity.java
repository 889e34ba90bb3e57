/*
 * Two-tab "my topics" screen in which a RadioGroup and a ViewPager are kept in step. Each page is
 * a MyBbsFragment built with type 1 or 2 and Constant.USER_ID. Swiping checks the matching radio
 * button, checking a button moves the pager, and both listeners record the current index in
 * mposition. Activity results that reach this activity are forwarded to the fragment at that
 * index.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@ContentView(R.layout.activity_my_bbs)
public class MyBbsActivity extends BaseActivity {
    @ViewInject(R.id.radiogroup)
    private RadioGroup mRadiogroup;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    private final  String TAG = "MyBbsActivity";
    /**
     * Both pages are built once in initView; the list index equals the pager position and the
     * radio child index.
     */
    private ArrayList<MyBbsFragment> mData = new ArrayList<>();

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    /**
     * Index of the page on screen, updated by both listeners and read in onActivityResult to pick
     * which fragment gets a result.
     */
    private int mposition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle labels the radio buttons before initView checks the first one, and listeners
        // are attached last, so that initial check does not move the pager.
        mposition = 0;
        initTitle();
        initView();
        setListerner();
    }

    private void setListerner() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadiogroup.getChildAt(position)).setChecked(true);
                // Checking the radio above fires onCheckedChanged, which sets the pager to this
                // same page and writes the same value to mposition.
                mposition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only radio1 and radio2 map to pages, 0 and 1; any other checked id leaves the
                // pager as it is.
                switch (checkedId) {
                    case R.id.radio1:
                        mViewPager.setCurrentItem(0);
                        mposition = 0;
                        break;
                    case R.id.radio2:
                        mViewPager.setCurrentItem(1);
                        mposition = 1;
                        break;
                }
            }
        });
    }

    private void initView() {
        RadioButton btn = (RadioButton) mRadiogroup.getChildAt(0);
        btn.setChecked(true);
        // Type 1 is page 0, labelled "我发表的", and type 2 is page 1, labelled "我回复的"; this order
        // must match the radio buttons.
        mData.add(MyBbsFragment.newInstance(1, Constant.USER_ID));
        mData.add(MyBbsFragment.newInstance(2, Constant.USER_ID));
        mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
    }

    private void initTitle() {
        super.setTitle("我的话题");
        super.setLeft(0, "返回");
        ((RadioButton)mRadiogroup.getChildAt(0)).setText("我发表的");
        ((RadioButton)mRadiogroup.getChildAt(1)).setText("我回复的");
    }

    /**
     * Returns the prebuilt fragments from mData, so the pager holds as many pages as that list has
     * entries.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mData.get(position);
        }

        @Override
        public int getCount() {
            return mData.size();
        }
    }

    //友盟统计用
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to whichever page is current when it arrives, using mposition.
        MyBbsFragment fragment = mData.get(mposition);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
