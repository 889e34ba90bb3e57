/*
 * Sends user_address_id to /user/address/del, as 0 when never set; replies parse into
 * DeleteAddressResponse.
 */
package com.brimerex.webservice;

public class DeleteAddressRequest  extends BaseRequest{
    private int user_address_id;

    public int getUser_address_id() {
        return user_address_id;
    }

    public void setUser_address_id(int user_address_id) {
        this.user_address_id = user_address_id;
    }

    @Override
    public String getApiUrl() {
        return "/user/address/del";
    }
}
