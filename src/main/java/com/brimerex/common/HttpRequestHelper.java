/*
 * Passes a request and its callback straight to ApiHttpClient.callApi. send takes an Activity and
 * sendRequest any Context; the code shows no other difference between them.
 */
package com.brimerex.common;

import android.app.Activity;
import android.content.Context;

import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseRequest;

/**
 * Sends a request as ApiHttpClient.callApi does: the request's fields and sign as a GET, the reply
 * parsed into the matching Response class and handed to the callback.
 */
public class HttpRequestHelper {

    public static void send(Activity activity, BaseRequest request, ResponseCallback callback) {
        ApiHttpClient.callApi(activity, request, callback);
    }

    public static void sendRequest(Context context, BaseRequest request, ResponseCallback callback) {
        ApiHttpClient.callApi(context, request, callback);
    }
}
