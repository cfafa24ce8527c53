/*
 * Stand-in for the OkHttp helper library: a built request, sent synchronously with the shared
 * okhttp3 client.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request mRequest;

    RequestCall(Request request) {
        mRequest = request;
    }

    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).execute();
    }
}
