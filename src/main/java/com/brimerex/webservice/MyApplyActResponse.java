/*
 * Gson fills result from a JSON array in the reply's result field, one ActivityBean per element.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ActivityBean;

import java.util.List;

public class MyApplyActResponse extends BaseResponse {

    private List<ActivityBean> result;

    public List<ActivityBean> getResult() {
        return result;
    }

    public void setResult(List<ActivityBean> result) {
        this.result = result;
    }

}
