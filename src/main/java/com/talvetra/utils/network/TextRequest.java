/*
 * Sends one POST of a raw parameter string to a fixed URL and returns the response body as text.
 * Delivery, retries and tracing are handled by HttpSender.sendRequest. fetch catches every
 * Exception and returns an empty string, so a failed request cannot be told apart from an empty
 * body.
 */
package com.talvetra.utils.network;

import com.talvetra.utils.device.DeviceParams;
import com.talvetra.utils.tools.StringPairCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import okhttp3.Response;

public class TextRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both fields are set by the constructor and read on each fetch, so one instance can be
     * fetched more than once.
     */
    String url = null;
    String params = null;


    /**
     * 发送原始post请求
     */
    public TextRequest(String url, String params) {
        this.url = url;
        this.params = params;

    }

    /**
     * 发送原始请求
     */
    public String fetch(DeviceParams headers, StringPairCallback callback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{headers, callback}, this, changeQuickRedirect, false, 13340, new Class[]{DeviceParams.class, StringPairCallback.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        Response response = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            response = HttpSender.sendRequest(url, params, headers, callback);
            if (response != null) {
                // string() reads the whole body into memory before the explicit close below.
                stringBuffer.append(response.body().string());
                response.body().close();
            }
        } catch (Exception e) {
            // response is non-null here only when sendRequest returned and reading the body then
            // failed. If sendRequest threw, no response was assigned.
            if (response != null) {
                response.body().close();
            }
        }

        // Returns the full body on success and an empty string on any caught failure.
        return stringBuffer.toString();
    }

}
