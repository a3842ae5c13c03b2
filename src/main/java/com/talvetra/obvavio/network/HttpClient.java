/*
 * Posts one fixed payload to one fixed URL through HttpUtils, runs the reply body through Coded
 * command 103, parses the result as JSON, and returns one string field when a status field equals
 * 0. Network errors, an empty body, JSON errors and a non-zero status all end in a null return
 * rather than an exception.
 */
package com.talvetra.obvavio.network;

import android.text.TextUtils;

import com.talvetra.obvavio.Coded;
import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.tools.MLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import okhttp3.Response;

import org.json.JSONObject;

public class HttpClient {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both fields are set once by the constructor, so repeated doPost calls send the same request.
     */
    String posturl = null;
    String data = null;
    public HttpClient(String u,String d){
        this.posturl = u;
        this.data = d;
    }

    public String doPost() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12501, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        StringBuffer response = new StringBuffer();
        Response result = null;
        try {
            result = HttpUtils.doPost(posturl, data);
            if (result != null) {
                response.append(result.body().string());
                // string() has already read the whole body; closing it releases the connection
                // back to OkHttp.
                result.body().close();
            }
        } catch (Exception e) {
            if (result != null) {
                result.body().close();
            }
        }
        // Covers both a null Response and a body that read as empty.
        if(TextUtils.isEmpty(response)){
            return null;
        }

        String jsonstr = null;
        try {
            jsonstr = new String(Coded.doCommand(response.toString().getBytes(), 103));
        } catch (Throwable t) {
            // Retries the same decode once; if it throws again, the Throwable leaves doPost.
            jsonstr = new String(Coded.doCommand(response.toString().getBytes(), 103));
        }
        MLog.d(jsonstr);

        try {
            JSONObject jo = new JSONObject(jsonstr);
            // getInt throws when the key is missing or not numeric, and the empty catch below
            // turns that into a null return.
            if (jo.getInt(MMDString.decode(new byte[]{})) == 0) {
                String code = jo.getString(MMDString.decode(new byte[]{}));
                return code;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
