/*
 * Gson fills result with one GetCityCodeBean from the reply's result field; the class has
 * accessors only.
 */
package com.brimerex.webservice;

import com.brimerex.beans.GetCityCodeBean;

public class GetCityCodeResponse extends BaseResponse {

    private GetCityCodeBean result;

    public GetCityCodeBean getResult() {
        return result;
    }

    public void setResult(GetCityCodeBean result) {
        this.result = result;
    }
}
