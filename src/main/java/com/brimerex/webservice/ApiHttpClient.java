/*
 * Turns a BaseRequest into a signed HTTP call and routes the reply to an ApiCallback. callApi
 * sends a GET, while callPostApi and upload send a POST. Each builds the URL with getAbsoluteUrl
 * and getApiUrl, reads the request's fields into a map by reflection with objToHashMap, adds a
 * sign over that map, and sends it through one static AsyncHttpClient. Replies are parsed into a
 * Response class found by name. Settings that one method changes on the shared client stay in
 * force for later calls of any method.
 */
package com.brimerex.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.brimerex.utils.LogUitl;
import com.brimerex.utils.SignUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApiHttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient() {
        // Each request gets its own context on top of the shared one: in the shared one, requests
        // running at once read each other's connection ("Connection has been shut down").
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Sends the request's fields plus sign as a GET query. The reply is parsed into the class in
     * the same package whose name swaps Request for Response, e.g. BbsSearchRequest to
     * BbsSearchResponse. Replies where isError is true go to onApiError and the rest go to
     * onApiSuccess. HTTP or network failures, and replies that are empty or no JSON, go to
     * onRequestError.
     */
    public static void callApi(Context context, final BaseRequest request, final ApiCallback callback) {
        // Resets retries to one and the timeout to 5000 ms on every call, because the client is
        // shared and upload leaves its timeout at five minutes.
        client.setMaxRetriesAndTimeout(1, 5000);
        String url = getAbsoluteUrl(request.getApiUrl());

        HashMap<String, String> paramsMap = objToHashMap(request);

        // The sign is computed while the map holds only the request's fields, so the sign does not
        // cover itself.
        paramsMap.put("sign", SignUtil.getDefaultSign(paramsMap));
        RequestParams params = new RequestParams(paramsMap);
        LogUitl.E("========",url+"?"+params);
        // Returns at once; the handler methods run later, after the response or the failure
        // arrives.
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String reqPackageName = request.getClass().getPackage().getName();
                // replaceAll swaps every occurrence of Request in the simple name, and the package
                // stays the request's: com.brimerex.webservice.DeleteAddressRequest maps to
                // com.brimerex.webservice.DeleteAddressResponse.
                String respClassName = request.getClass().getSimpleName().replaceAll("Request", "Response");
                String fullRespClassName = reqPackageName + "." + respClassName;
                try {
                    Class<BaseResponse> respClass = (Class<BaseResponse>) Class.forName(fullRespClassName);
                    Gson gson = new Gson();
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String json = new String(responseBody);
                    // Default Gson matches JSON keys to field names, so a key such as result fills
                    // the field result.
                    BaseResponse response = gson.fromJson(json, respClass);
                    // An empty body parses to null and a body that is no JSON throws: either is a
                    // failed request.
                    if (response == null) {
                        callback.onRequestError(statusCode, headers, responseBody, new JsonSyntaxException("empty body"));
                    } else if (response.isError()) {
                        callback.onApiError(response);
                    } else {
                        callback.onApiSuccess(response);
                    }
                } catch (ClassNotFoundException e) {
                    // With no matching Response class the trace is printed and no method of the
                    // callback runs.
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    callback.onRequestError(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onRequestError(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Same steps and reply handling as callApi, but the signed parameters travel in a POST body
     * rather than in the query string.
     */
    public static void callPostApi(Context context, final BaseRequest request, final ApiCallback callback) {
        client.setMaxRetriesAndTimeout(1, 5000);
        String url = getAbsoluteUrl(request.getApiUrl());

        HashMap<String, String> paramsMap = objToHashMap(request);

        paramsMap.put("sign", SignUtil.getDefaultSign(paramsMap));
        RequestParams params = new RequestParams(paramsMap);
        // Logged in query form even though the parameters are sent in the body.
        LogUitl.E("========",url+"?"+params);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String reqPackageName = request.getClass().getPackage().getName();
                String respClassName = request.getClass().getSimpleName().replaceAll("Request", "Response");
                String fullRespClassName = reqPackageName + "." + respClassName;
                try {
                    Class<BaseResponse> respClass = (Class<BaseResponse>) Class.forName(fullRespClassName);
                    Gson gson = new Gson();
                    String json = new String(responseBody);
                    BaseResponse response = gson.fromJson(json, respClass);
                    if (response == null) {
                        callback.onRequestError(statusCode, headers, responseBody, new JsonSyntaxException("empty body"));
                    } else if (response.isError()) {
                        callback.onApiError(response);
                    } else {
                        callback.onApiSuccess(response);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    callback.onRequestError(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onRequestError(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Joins a base URL with a relative path that starts with a slash. The base is the api.url
     * system property when that is set.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        // api.url points the app at another server, e.g. stubs/server on this machine.
        String baseUrl = System.getProperty("api.url", "https://api.example/1.0");
        // Strips one trailing slash so the join has no double slash: base/ plus /bbs/search gives
        // base/bbs/search.
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl + relativeUrl;
    }

    /**
     * Walks from the request's class up through each superclass, stopping before Object, and uses
     * setAccessible to read every declared field, private and static ones too. Values become
     * strings through String.valueOf. A null reference turns into "null" and is dropped, so unset
     * objects are not sent, while int fields always go out, as 0 when never set. Example: a
     * BbsSearchRequest with kw null and page 2 gives suggest=0 and page=2, plus any fields from
     * its superclasses.
     */
    private static HashMap<String, String> objToHashMap(BaseRequest request) {
        HashMap<String, String> params = new HashMap<String, String>();
        Class clazz;
        List<Class> classes = new ArrayList<Class>();
        clazz = request.getClass();
        // The request's own class is listed first, so a same-named superclass field read later
        // overwrites that value in the map.
        do {
            classes.add(clazz);
            clazz = clazz.getSuperclass();
        } while (!clazz.equals(Object.class));
        for (Class iClazz : classes) {
            Field[] fields = iClazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String objVal = null;
                try {
                    objVal = String.valueOf(field.get(request));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // A String field whose text is exactly null is dropped the same way.
                if (!"null".equals(objVal)) {
                    params.put(field.getName(), objVal);
                }
            }
        }
        return params;
    }

    /**
     * Posts like callPostApi, but it first sets the shared client's timeout to five minutes and
     * skips the log. The retry count stays as last set, and a later call to callApi or callPostApi
     * puts the timeout back to 5000 ms.
     */
    public static void upload(Context context, final BaseRequest request, final ApiCallback callback) {
        client.setTimeout(5*60*1000);
        String url = getAbsoluteUrl(request.getApiUrl());


        HashMap<String, String> paramsMap = objToHashMap(request);

        paramsMap.put("sign", SignUtil.getDefaultSign(paramsMap));
        RequestParams params = new RequestParams(paramsMap);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String reqPackageName = request.getClass().getPackage().getName();
                String respClassName = request.getClass().getSimpleName().replaceAll("Request", "Response");
                String fullRespClassName = reqPackageName + "." + respClassName;
                try {
                    Class<BaseResponse> respClass = (Class<BaseResponse>) Class.forName(fullRespClassName);
                    Gson gson = new Gson();
                    String json = new String(responseBody);
                    BaseResponse response = gson.fromJson(json, respClass);
                    if (response == null) {
                        callback.onRequestError(statusCode, headers, responseBody, new JsonSyntaxException("empty body"));
                    } else if (response.isError()) {
                        callback.onApiError(response);
                    } else {
                        callback.onApiSuccess(response);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    callback.onRequestError(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onRequestError(statusCode, headers, responseBody, error);
            }
        });
    }
}
