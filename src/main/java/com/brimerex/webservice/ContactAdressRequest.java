/*
 * Declares no fields, so only inherited fields, if any, and sign go to /user/address/list; replies
 * parse into ContactAdressResponse.
 */
package com.brimerex.webservice;

public class ContactAdressRequest extends BaseRequest{
    @Override
    public String getApiUrl() {
        return "/user/address/list";
    }
}
