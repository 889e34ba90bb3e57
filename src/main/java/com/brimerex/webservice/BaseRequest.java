/*
 * Holds the two fields every request inherits and leaves the endpoint path to each subclass.
 */
package com.brimerex.webservice;

import com.brimerex.common.Constant;

/**
 * 接口请求参数的基类: ApiHttpClient sends every field of a request, these inherited ones
 * included, with the sign. Unset values stay null and are not sent.
 */
public abstract class BaseRequest {

    /**
     * The logged-in user's id, unless the caller sets another user's.
     */
    private String open_id = "".equals(Constant.USER_ID) ? null : Constant.USER_ID;

    /**
     * Sent only when set.
     */
    private Integer city_id;

    /**
     * @return the path under the API's base URL, starting with '/'
     */
    public abstract String getApiUrl();

    /**
     * open_id is read from Constant.USER_ID once, when the request is built; an empty USER_ID
     * leaves it null, and a later change does not reach this request.
     */
    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public Integer getCity_id() {
        return city_id;
    }

    /**
     * Takes an int, so once set, city_id cannot be cleared back to null.
     */
    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }
}
