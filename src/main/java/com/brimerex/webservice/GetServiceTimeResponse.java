/*
 * Reply class for GetServiceTimeRequest; result takes the reply's result array, one
 * ServiceTimeBean per element.
 */
package com.brimerex.webservice;

import com.brimerex.beans.ServiceTimeBean;

import java.util.List;

public class GetServiceTimeResponse extends BaseResponse {
    private List<ServiceTimeBean> result;

    public List<ServiceTimeBean> getResult() {
        return result;
    }

    public void setResult(List<ServiceTimeBean> result) {
        this.result = result;
    }
}
