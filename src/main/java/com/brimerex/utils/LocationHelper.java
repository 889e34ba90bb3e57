/*
 * Runs a high-accuracy AMap location client bound to the application context and routes each
 * result to one of two callback methods. The constructor configures the client and registers this
 * object as its listener, so startLocation() can be called right after construction. Results then
 * keep arriving until stopLocation(). On a fix with a non-empty city, the city is written to
 * preferences before the success callback runs, so a callback that reads the preference already
 * sees the new value.
 */
package com.brimerex.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位: wraps the AMap location client. Each fix or failure goes to the callback until
 * stopLocation(); a fix's city is also stored under the default preference "city"
 * (CacheUtils.savePrefString), where the POI screens read it.
 */
public class LocationHelper implements AMapLocationListener {

    public interface LocationCallBack {
        /**
         * A fix (error code 0).
         */
        void onLocationSuccess(AMapLocation aMapLocation);

        /**
         * No fix; the location holds the error code, or is null.
         */
        void onLocationError(AMapLocation aMapLocation);
    }

    private final Context context;
    private final LocationCallBack callBack;
    private final AMapLocationClient locationClient;

    public LocationHelper(Context context, LocationCallBack callBack) {
        // Keeping the application context instead of the passed context means the client and the
        // preference writes hold no reference to the calling screen.
        this.context = context.getApplicationContext();
        this.callBack = callBack;
        locationClient = new AMapLocationClient(this.context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        // The listener is registered last, after the option is set, so the first result already
        // uses high-accuracy mode.
        locationClient.setLocationListener(this);
    }

    public void startLocation() {
        locationClient.startLocation();
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result and any non-zero error code both go to onLocationError, so that method
        // must accept null.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // An empty city leaves the stored value unchanged, so the last known city stays in
            // preferences.
            if (!StringUtils.isEmpty(aMapLocation.getCity())) {
                CacheUtils.savePrefString(context, "city", aMapLocation.getCity());
            }
            callBack.onLocationSuccess(aMapLocation);
        } else {
            callBack.onLocationError(aMapLocation);
        }
    }
}
