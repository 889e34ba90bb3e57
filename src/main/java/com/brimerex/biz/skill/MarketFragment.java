/*
 * Hosts the market screen: two swipeable pages, skills and tasks, tied to a pair of radio tabs and
 * a sliding indicator bar half the screen wide. A one-time page request left in MyApplication's
 * bundle map picks the page when the views are built or when the fragment is shown again, after
 * which the map is cleared. The title-bar button opens the create screen for the current page, or
 * login when no user is cached, and its result is handed back to that page. successDone and
 * failDone switch between body, error and progress views, and the retry button asks both pages to
 * reload.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.UserBean;
import com.brimerex.biz.login.LoginActivity;
import com.brimerex.biz.task.CreateTaskActivity;
import com.brimerex.biz.task.TaskFragment;
import com.brimerex.common.Constant;
import com.brimerex.common.MyApplication;
import com.brimerex.utils.CacheUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MarketFragment extends Fragment implements View.OnClickListener {
    private RadioGroup mRadiogroup;
    private ViewPager mViewPager;
    /**
     * Index of the selected page, set to 0 in initView and changed only in onPageSelected. It
     * chooses which create screen opens and which page receives activity results.
     */
    private int mPosition;
    /**
     * Pages in display order, skill at 0 and task at 1. refresh, the retry button and
     * onActivityResult cast by these indexes, so the order must not change.
     */
    private ArrayList<Fragment> fragments;
    private TextView tv_title;
    private TextView tv_right;
    private View indicator;
    /**
     * Shared by setParams, which sets the width, and onPageScrolled, which moves the bar by
     * changing its left margin.
     */
    private LinearLayout.LayoutParams param;
    private LinearLayout layout_body;
    private ProgressWheel progressWheel;
    private Button networkErrorBtn;
    private LinearLayout networkError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        initView(view);
        initErrorView(view);
        initTitle();
        setListener();
        setParams();
        // After setListener, so that a page asked for by the home tab also checks its radio button.
        addFragment();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown again and applies the same request as addFragment:
        // Constant.SKILL opens page 0, any other value page 1. clear() drops every entry in the
        // shared map, not only this key.
        if (!hidden && MyApplication.getInstance().getBundleMap().containsKey(Constant.SKILL_OR_HELP)) {
            if (MyApplication.getInstance().getBundleMap().get(Constant.SKILL_OR_HELP).equals(Constant.SKILL)) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(1);
            }
            MyApplication.getInstance().getBundleMap().clear();
        }
    }

    private void initErrorView(View view) {
        networkError = (LinearLayout) view.findViewById(R.id.network_error);
        networkErrorBtn = (Button) view.findViewById(R.id.network_error_btn);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        networkErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner and hides the error view, then asks both pages to reload.
                progressWheel.setVisibility(View.VISIBLE);
                networkError.setVisibility(View.GONE);
                SkillFragment skillFragment = (SkillFragment) fragments.get(0);
                skillFragment.refreshError();
                TaskFragment taskFragment = (TaskFragment) fragments.get(1);
                taskFragment.refreshError();
            }
        });
    }

    /**
     * Shows the page body and hides both the error view and the spinner.
     */
    public void successDone() {
        layout_body.setVisibility(View.VISIBLE);
        networkError.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Shows the error view with its retry button and hides the body and spinner.
     */
    public void failDone() {
        networkError.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        layout_body.setVisibility(View.GONE);
    }

    private void setParams() {
        param = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // One tab's width, for two tabs; on a 1080-pixel-wide screen the bar is 540 wide.
        param.width = Constant.SCREEN_WIDTH / 2;
        indicator.setLayoutParams(param);
    }

    private void initTitle() {
        tv_title.setText("集市");
        Drawable drawable_right = getResources().getDrawable(R.drawable.issue_task);
        drawable_right
                .setBounds(0, 0, drawable_right.getMinimumWidth(),
                        drawable_right.getMinimumHeight());
        // setCompoundDrawables draws only inside the drawable's bounds, hence the setBounds call
        // above.
        tv_right.setCompoundDrawables(drawable_right, null, null, null);
    }

    private void setListener() {
        tv_right.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Left margin is width times the page plus the swipe fraction. With width 540,
                // page 0 half swiped gives 270; page 1 at rest gives 540.
                if (position == 0)
                    param.setMargins(
                            (int) ((param.width) * positionOffset),
                            0, 0, 0);
                else
                    param.setMargins(
                            param.width * position
                                    + (int) ((param.width) * positionOffset),
                            0, 0, 0);
                indicator.setLayoutParams(param);
            }

            @Override
            public void onPageSelected(int position) {
                // Tab index equals page index because the radio buttons are the group's children
                // in page order; checking one keeps the tabs in step with swipes.
                mPosition = position;
                ((RadioButton) mRadiogroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRadiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Tapping a tab moves the pager, which in turn fires onPageSelected and
                        // updates mPosition.
                        switch (checkedId) {
                            case R.id.radio1:
                                mViewPager.setCurrentItem(0);
                                break;
                            case R.id.radio2:
                                mViewPager.setCurrentItem(1);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void addFragment() {
        fragments = new ArrayList<Fragment>();
        SkillFragment skillFragment = new SkillFragment();
        TaskFragment taskFragment = new TaskFragment();
        fragments.add(skillFragment);
        fragments.add(taskFragment);
        // Pages are nested in this fragment, so they go through the child fragment manager.
        mViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // A pending request from elsewhere in the app picks the opening page once; without one the
        // pager stays on the skill page.
        if (MyApplication.getInstance().getBundleMap().containsKey(Constant.SKILL_OR_HELP)) {
            if (MyApplication.getInstance().getBundleMap().get(Constant.SKILL_OR_HELP).equals(Constant.SKILL)) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(1);
            }
            MyApplication.getInstance().getBundleMap().clear();
        }
    }

    private void initView(View view) {
        mPosition = 0;
        mRadiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        indicator = view.findViewById(R.id.indicator);
        layout_body = (LinearLayout) view.findViewById(R.id.layout_body);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                UserBean user = CacheUtils.getUser();
                // No cached user means login is opened instead of either create screen.
                if (user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else if (mPosition == 0) {
                    Intent intent = new Intent(getActivity(),
                            CreateSkillActivity.class);
                    // Both create screens use the same request code; the result reaches
                    // onActivityResult below, which hands it to the page that was current.
                    startActivityForResult(intent, Constant.TASKFRAMGNET_REQUESTCODE);
                } else {
                    Intent intent = new Intent(getActivity(),
                            CreateTaskActivity.class);
                    startActivityForResult(intent, Constant.TASKFRAMGNET_REQUESTCODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started by this fragment arrive here, so they are passed on to the
        // page at mPosition, which decides what to do with them.
        Fragment f = fragments.get(mPosition);
        f.onActivityResult(requestCode, resultCode, data);
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come straight from the fragments list, so the count is the list size, two.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Reloads both pages, skill first and then task.
     */
    public void refresh() {
        SkillFragment skillFragment = (SkillFragment) fragments.get(0);
        if (skillFragment != null) {
            skillFragment.refresh();
        }
        TaskFragment taskFragment = (TaskFragment) fragments.get(1);
        if (taskFragment != null) {
            taskFragment.refresh();
        }
    }

}
