package com.brimerex.biz.drink;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull to refresh of the takeout screen: a pull that starts on the banner or the tabs always
 * refreshes; one on the list only when the list is at its top.
 */
class DrinkRefreshHandler implements PtrHandler {

	private final DrinkActivity activity;

	DrinkRefreshHandler(DrinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// The test uses where the finger first went down, not where it is now, so a pull that
		// began on the banner or the tabs still counts.
		if (activity.isTouchInTabArea(activity.touchDownX, activity.touchDownY)) {
			return true;
		}
		// Otherwise the current page's list decides: the default check allows the pull only when
		// that list cannot scroll up any further.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame,
				activity.fragments.get(activity.currentIndex).listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Only the banner and the current tab's list are reloaded; other tabs keep their data.
		activity.loadBanner();
		activity.fragments.get(activity.currentIndex).reload();
	}
}
