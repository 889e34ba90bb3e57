/*
 * Gson fills result from a JSON array in the reply's result field, one Evaluate per element.
 */
package com.brimerex.webservice;

import com.brimerex.beans.Evaluate;

import java.util.ArrayList;

public class EvaluateResponse  extends BaseResponse{

    private ArrayList<Evaluate> result;

    public ArrayList<Evaluate> getResult() {
        return result;
    }

    public void setResult(ArrayList<Evaluate> result) {
        this.result = result;
    }

}
