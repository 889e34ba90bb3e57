/*
 * Stand-in of AMap's AMapLocationClient (com.amap.api.location), written from this app's callers:
 * a plain stand-in of the device's location, which here is read from Java system properties:
 *   amap.latitude   decimal degrees (required for a fix)
 *   amap.longitude  decimal degrees (required for a fix)
 *   amap.city       the city name that AMapLocation.getCity() returns, e.g. 杭州市 (optional)
 *   amap.address    the street address that AMapLocation.getAddress() returns (optional)
 * startLocation() posts one report to the listener on the main looper: a fix (error code 0) when
 * both coordinates are set and are numbers, otherwise an error location (error code 12, no
 * coordinates). stopLocation() or onDestroy() before it runs cancels it; each startLocation()
 * reports once.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** The error code of a report without a location. */
    private static final int ERROR_NO_LOCATION = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(readLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** One source only here: the option changes nothing. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Each call gives one report only, whereas AMap's own client with its default option keeps
     * reporting at an interval until stopLocation() is called.
     */
    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }

    private static AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("amap");
        String latitude = System.getProperty("amap.latitude");
        String longitude = System.getProperty("amap.longitude");
        try {
            if (latitude == null || longitude == null) {
                throw new NumberFormatException();
            }
            location.setLatitude(Double.parseDouble(latitude.trim()));
            location.setLongitude(Double.parseDouble(longitude.trim()));
        } catch (NumberFormatException e) {
            location.setError(ERROR_NO_LOCATION,
                    "no location: set the system properties amap.latitude and amap.longitude");
            return location;
        }
        location.setCity(System.getProperty("amap.city"));
        location.setAddress(System.getProperty("amap.address"));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
