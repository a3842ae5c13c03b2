/*
 * Performs blocking form POSTs through one shared OkHttpClient. post() has getRequest build a
 * Request from url, params and headers, with getRequestData encoding the params into a
 * form-urlencoded body. postInner then executes the request on the calling thread and wraps the
 * outcome in a JsonResult code. Because calls block, they belong off the main thread, as in
 * HttpUtils.postResult.
 */
package com.galravan.authbase.netutils;

import com.galravan.authbase.LogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper implements IHttpHelper {

    private OkHttpClient okHttpClient;

    public OkHttpHelper() {
        okHttpClient = new OkHttpClient.Builder().build();
    }

    private <T extends JsonRequestResult> JsonResult<T> postInner(String url, Map<String, String> params, Map<String, String> headers, Class<T> clz) {
        Request request = getRequest(url, params, headers);
        Response response = null;
        String requestResult = null;
        // execute() blocks until a response or an error arrives. UnknownHostException is caught
        // before its parent IOException, but both return JsonResult(1).
        try {
            response =okHttpClient.newCall(request).execute();
            if (response.body() != null) {
                requestResult = response.body().string();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return new JsonResult<T>(1);
        } catch (IOException e) {
            e.printStackTrace();
            return new JsonResult<T>(1);
        }
        LogHelper.i("requestResult:", requestResult);
        if (clz == null) {
            new JsonResult<T>(0);
        }
        return new JsonResult<T>(2);

    }

    @Override
    public <T extends JsonRequestResult> JsonResult<T> post(String url, Map<String, String> params, Map<String, String> headers, Class<T> clz) {
        return postInner(url, params, headers, clz);

    }

    private Request getRequest(String url, Map<String, String> params, Map<String, String> headers) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Request.Builder okRequestBuilder = new Request.Builder();
        okRequestBuilder.url(url);
        // With null or empty params no body is set, and OkHttp's builder defaults to GET.
        if (params != null) {
            if (!params.isEmpty()) {
                for (String key : params.keySet()) {
                    if (params.get(key) != null) {
                        bodyBuilder.add(key, params.get(key));
                    }
                }

                try {
                    okRequestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), getRequestData(params).toString().getBytes("UTF-8")));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        if (headers != null) {
            if (!headers.isEmpty()) {
                // header() replaces any earlier value under the same name, and null values are
                // skipped.
                for (String key : headers.keySet()) {
                    if (headers.get(key) != null) {
                        okRequestBuilder.header(key, headers.get(key));
                    }
                }
            }
        }

        Request request = okRequestBuilder.build();
        return request;
    }


    /**
     * Joins URL-encoded key=value pairs with "&": {a="1", b="x y"} gives "a=1&b=x+y", since
     * URLEncoder turns a space into "+". Keys and values pass through String.valueOf first. On any
     * exception it prints the error and returns what was built so far.
     */
    private static StringBuffer getRequestData(Map<String, String> params) {

        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"))
                        .append("&");
            }
            // Drops the trailing "&". On an empty map the index would be -1 and the exception is
            // caught, but getRequest calls this only with a non-empty map.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"

        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer;
    }
}
