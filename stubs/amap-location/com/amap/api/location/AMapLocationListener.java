/*
 * Stand-in of AMap's AMapLocationListener (com.amap.api.location), written from this app's
 * callers: receives what AMapLocationClient reports.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
