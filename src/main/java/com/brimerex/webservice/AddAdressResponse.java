/*
 * Gson fills result with one AddressBean from the reply's result field; the class has accessors
 * only.
 */
package com.brimerex.webservice;

import com.brimerex.beans.AddressBean;

public class AddAdressResponse  extends BaseResponse {

    private AddressBean result;


    public AddressBean getResult() {
        return result;
    }

    public void setResult(AddressBean result) {
        this.result = result;
    }


}
