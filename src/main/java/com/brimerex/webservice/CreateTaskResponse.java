/*
 * Gson fills result with one CreateTaskBean from the reply's result field. toString shows only
 * result and none of BaseResponse's fields.
 */
package com.brimerex.webservice;

import com.brimerex.beans.CreateTaskBean;

public class CreateTaskResponse  extends BaseResponse {



    private CreateTaskBean result;

    public CreateTaskBean getResult() {
        return result;
    }

    public void setResult(CreateTaskBean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CreateTaskResponse{" +
                 "result=" + result +
                '}';
    }
}
