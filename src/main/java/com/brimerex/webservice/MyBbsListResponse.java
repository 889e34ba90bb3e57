/*
 * Gson fills result with one BbsUserMapBean from the reply's result field; the class has accessors
 * only.
 */
package com.brimerex.webservice;

import com.brimerex.beans.BbsUserMapBean;

public class MyBbsListResponse extends BaseResponse {

    private BbsUserMapBean result;
    public BbsUserMapBean getResult() {
        return result;
    }
    public void setResult(BbsUserMapBean result) {
        this.result = result;
    }

}
