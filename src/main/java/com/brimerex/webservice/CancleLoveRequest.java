/*
 * Sends love_id to /other/love/del, as 0 if never set; replies parse into CancleLoveResponse.
 */
package com.brimerex.webservice;

public class CancleLoveRequest  extends BaseRequest{

    private int love_id;

    public int getLove_id() {
        return love_id;
    }

    public void setLove_id(int love_id) {
        this.love_id = love_id;
    }

    @Override
    public String getApiUrl() {
        return "/other/love/del";
    }
}
