/*
 * Stand-in of AMap's AMapLocation (com.amap.api.location), written from this app's callers: a
 * device location as AMapLocationClient reports it (see there for where it comes from). It is an
 * android.location.Location, so it can be handed to the map's LocationSource listener.
 * getErrorCode() is 0 for a fix; otherwise getErrorInfo() says why there is none.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String city;
    private String address;
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
