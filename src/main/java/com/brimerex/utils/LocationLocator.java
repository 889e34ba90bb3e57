/*
 * Narrows LocationHelper to an Activity and a screen-specific callback type. All behaviour,
 * including client set-up and city storage, is inherited unchanged.
 */
package com.brimerex.utils;

import android.app.Activity;

/**
 * 重新定位: the locator a screen starts on demand (SelectAddressActivity). It is LocationHelper
 * under the screen's own callback type: startLocation(), stopLocation(), and each fix or failure
 * handed to the callback (a fix's city is stored as in LocationHelper).
 */
public class LocationLocator extends LocationHelper {

    /**
     * What a screen implements to hear from the locator: onLocationSuccess(AMapLocation) with a
     * fix, onLocationError(AMapLocation) without one. The callback stops the locator itself when
     * it has had enough.
     */
    public interface LocatorCallback extends LocationHelper.LocationCallBack {
    }

    public LocationLocator(Activity activity, LocatorCallback callback) {
        // The activity is used only as a Context, and LocationHelper keeps only its application
        // context.
        super(activity, callback);
    }
}
