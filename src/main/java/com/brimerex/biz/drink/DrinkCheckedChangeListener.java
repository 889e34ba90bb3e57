/*
 * Finds the checked button's position among the group's children and moves the list pager to that
 * page. Tab order must therefore match page order: the third button shows page 2.
 */
package com.brimerex.biz.drink;

import android.widget.RadioGroup;

/**
 * Shows the list page of the tab checked.
 */
class DrinkCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	private final DrinkActivity activity;

	DrinkCheckedChangeListener(DrinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.listViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
	}
}
