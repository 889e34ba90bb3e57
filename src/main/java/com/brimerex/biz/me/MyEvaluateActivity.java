/*
 * Shows received evaluations in two tabs, each a TaskEvaluateRecordFragment for the `open_id` from
 * the intent, created with the values 1 and 3. The ViewPager and the RadioGroup drive each other:
 * a page change checks the matching button, and a button check moves the pager. An indicator half
 * the screen wide follows scrolling through its left margin. A key in the application's bundle map
 * can pick the opening tab once, and `mPosition` tracks the shown tab so activity results go to
 * that tab's fragment.
 */
package com.brimerex.biz.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.brimerex.R;
import com.brimerex.common.BaseActivity;
import com.brimerex.common.Constant;
import com.brimerex.common.MyApplication;

import java.util.ArrayList;

/*
 * @Description: 我的收到的评价界面
 */
@ContentView(R.layout.activity_my_evaluate)
public class MyEvaluateActivity extends BaseActivity {
    private ViewPager mViewPager;
    private RadioGroup mRadiogroup;
    private ArrayList<Fragment> fragments;
    private View indicator;
    private LinearLayout.LayoutParams param;
    private TextView tv_title;
    private int mPosition;
    private String open_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open_id = getIntent().getStringExtra("open_id");
        initView();
        initTitle();
        addFragment();
        setListener();
        // param is set here, after the page listener is attached, but that listener only reads it
        // on scroll events, which arrive later.
        setParams();
    }

    private void setParams() {
        param = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // Half the screen width, one share for each of the two tabs.
        param.width = Constant.SCREEN_WIDTH / 2;
        indicator.setLayoutParams(param);
    }

    private void initTitle() {
        tv_title.setText("我收到的评价");
        super.setLeft(0, "返回");
    }


    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both branches give width × (position + offset); with a width of 540, position 0
                // at offset 0.5 gives a margin of 270, and position 1 at offset 0 gives 540.
                if (position == 0) {
                    param.setMargins((int) (param.width * positionOffset), 0, 0, 0);
                } else {
                    param.setMargins(param.width * position + (int) (param.width * positionOffset), 0, 0, 0);
                }
                indicator.setLayoutParams(param);
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button fires onCheckedChanged, which sets the same page again; the
                // pager is already on that page.
                mPosition = position;
                ((RadioButton) mRadiogroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only radio1 and radio2 move the pager, to pages 0 and 1.
                switch (checkedId) {
                    case R.id.radio1:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.radio2:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    private void addFragment() {
        fragments = new ArrayList<>();
        fragments.add(TaskEvaluateRecordFragment.newInstance(open_id, 1));
        fragments.add(TaskEvaluateRecordFragment.newInstance(open_id, 3));
        // The adapter is set before setCurrentItem below, so those calls have pages to select.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        //bundle跳转处理
        if (MyApplication.getInstance().getBundleMap().containsKey(Constant.SKILL_OR_HELP)) {
            // Any value other than Constant.SKILL opens the second tab.
            if (MyApplication.getInstance().getBundleMap().get(Constant.SKILL_OR_HELP).equals(Constant.SKILL)) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(1);
                // The page listener is not attached yet, so the shown tab is noted here.
                mPosition = 1;
            }
            // The whole map is cleared, not just this key, so the choice applies only on this
            // launch.
            MyApplication.getInstance().getBundleMap().clear();
        }
    }

    private void initView() {
        mPosition = 0;
        mRadiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_title = (TextView) findViewById(R.id.tv_title);
        indicator = findViewById(R.id.indicator);
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The same two instances are always returned, and onActivityResult also reaches them
            // through this list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mPosition is 0 or 1 and indexes the fragment for the tab now shown.
        Fragment fragment = fragments.get(mPosition);
        // Every result reaches the shown tab's fragment, whatever its request code.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
