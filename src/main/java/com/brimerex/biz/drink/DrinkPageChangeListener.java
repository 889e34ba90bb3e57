/*
 * Keeps the tab bar in step with the list pager: the indicator moves during a swipe, and the tab
 * is checked when a page settles.
 */
package com.brimerex.biz.drink;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

/**
 * Slides the tab indicator with the list pager and checks the tab of the page shown.
 */
class DrinkPageChangeListener implements ViewPager.OnPageChangeListener {

	private final DrinkActivity activity;

	DrinkPageChangeListener(DrinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The left margin follows the swipe in whole indicator widths. Halfway from page 1 to page
		// 2 with a 200px indicator gives (1 + 0.5) * 200 = 300px.
		activity.indicatorParams.leftMargin = (int) ((position + positionOffset) * activity.indicatorParams.width);
		activity.indicatorView.setLayoutParams(activity.indicatorParams);
	}

	@Override
	public void onPageSelected(int position) {
		// DrinkRefreshHandler reads currentIndex to choose which list to test and reload. Checking
		// the button fires DrinkCheckedChangeListener, which sets the pager to the page already
		// shown.
		activity.currentIndex = position;
		((RadioButton) activity.radioGroup.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
