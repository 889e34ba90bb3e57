/*
 * Gson fills result with one BBsDetailBean from the reply's result field; the class has accessors
 * only.
 */
package com.brimerex.webservice;

import com.brimerex.beans.BBsDetailBean;

public class BbsDetailResponse  extends BaseResponse {

    private BBsDetailBean result;

    public BBsDetailBean getResult() {
        return result;
    }

    public void setResult(BBsDetailBean result) {
        this.result = result;
    }
}
