/*
 * Stand-in of AMap's AMapLocationClientOption (com.amap.api.location), written from this app's
 * callers. The stand-in client has one source only (see AMapLocationClient), so the mode is kept
 * and changes nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /**
         * AMap also has Battery_Saving and Device_Sensors; not here.
         */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }
}
