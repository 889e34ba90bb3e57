/*
 * error defaults to false and message to null until they are filled from a reply; only getters are
 * given.
 */
package com.brimerex.webservice;

/**
 * 接口响应的基类, the envelope of every reply: {"error":false,"message":"...","result":...}.
 * Each response class adds its own result.
 */
public class BaseResponse {

    private boolean error;

    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
