/*
 * Attaches the current session to each outgoing request as a SESSIONID cookie, placed before any
 * cookie already on the request. Without a session the request proceeds unchanged.
 */
package com.talvetra.module_net.interceptor;

import android.text.TextUtils;

import com.talvetra.module_net.RetrofitFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SessionCookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // With session abc and an existing Cookie of x=1, the value becomes SESSIONID=abc;x=1.
        // addHeader adds it as a second Cookie header next to the original.
        if (!TextUtils.isEmpty(RetrofitFactory.getInstance().getSession())) {
            String cookie = "SESSIONID=" + RetrofitFactory.getInstance().getSession();
            String prevCookie = request.header("Cookie");
            if (!TextUtils.isEmpty(prevCookie)) {
                cookie = cookie + ";" + prevCookie;
            }

            requestBuilder.addHeader("Cookie", cookie);
        }

        return chain.proceed(requestBuilder.build());
    }
}
