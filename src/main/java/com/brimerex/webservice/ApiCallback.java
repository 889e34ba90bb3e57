package com.brimerex.webservice;

import cz.msebera.android.httpclient.Header;

/**
 * Api接口回调
 *
 */
public interface ApiCallback {
    /**
     * 接口响应成功之后的回调
     *
     * @param response 接口响应参数实体
     */
    void onApiSuccess(BaseResponse response);

    /**
     * 接口响应错误之后的回调
     *
     * @param response 接口响应参数实体
     */
    void onApiError(BaseResponse response);

    /**
     * 请求错误的回调
     *
     * @param statusCode 错误类型
     * @param headers    错误头部
     * @param content    错误内容
     * @param e          错误
     */
    void onRequestError(int statusCode, Header[] headers, byte[] content, Throwable e);
}
