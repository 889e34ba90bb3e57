/*
 * Gson fills result with one ReservationOrderBean from the reply's result field; the class has
 * accessors only.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ReservationOrderBean;

public class OtherConfirmOrderResponse extends BaseResponse {
    private ReservationOrderBean result;

    public ReservationOrderBean getResult() {
        return result;
    }

    public void setResult(ReservationOrderBean result) {
        this.result = result;
    }

}
