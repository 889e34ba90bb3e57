/*
 * Holds the reply to BbsSearchRequest; Gson fills result with one BbsUserMapBean.
 */
package com.brimerex.webservice;

import com.brimerex.beans.BbsUserMapBean;

public class BbsSearchResponse  extends BaseResponse{

    private BbsUserMapBean result;

    public BbsUserMapBean getResult() {
        return result;
    }

    public void setResult(BbsUserMapBean result) {
        this.result = result;
    }
}
