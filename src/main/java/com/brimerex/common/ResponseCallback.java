package com.brimerex.common;

import com.brimerex.webservice.ApiCallback;

/**
 * The callback of HttpRequestHelper: the same contract as ApiCallback (onApiSuccess, onApiError,
 * onRequestError).
 */
public interface ResponseCallback extends ApiCallback {
}
