/*
 * Receives a locating result for SelectAddressActivity. A fix writes its address into the address
 * view, and an error shows a toast. In both cases the locator is stopped, so locating does not
 * keep running after the first answer.
 */
package com.brimerex.biz.drink;

import com.amap.api.location.AMapLocation;
import com.brimerex.utils.LocationLocator;
import com.brimerex.utils.ToastUtils;

/**
 * Shows the address of a new fix on the address screen, then stops locating.
 */
class RelocateCallback implements LocationLocator.LocatorCallback {

	private final SelectAddressActivity activity;

	RelocateCallback(SelectAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationSuccess(AMapLocation location) {
		activity.addressView.setText(location.getAddress());
		activity.locator.stopLocation();
	}

	@Override
	public void onLocationError(AMapLocation location) {
		activity.locator.stopLocation();
		ToastUtils.showToast("定位失败");
	}
}
