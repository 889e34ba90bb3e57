/*
 * Reply class for ContactAdressRequest; Gson fills result with one AddressBean2.
 */
package com.brimerex.webservice;

import com.brimerex.beans.AddressBean2;

public class ContactAdressResponse extends BaseResponse {

    private AddressBean2 result;



    public AddressBean2 getResult() {
        return result;
    }

    public void setResult(AddressBean2 result) {
        this.result = result;
    }


}
