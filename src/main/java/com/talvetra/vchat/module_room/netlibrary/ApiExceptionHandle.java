/*
 * Turns any Throwable from a network call into a ResponeThrowable with a numeric code and a
 * user-facing message. convert first lets a Robust patch supply the result, then logs the
 * throwable and checks its type in order. An HTTP error keeps its HTTP status as the code, and a
 * ServerException keeps its own code and message. JSON parse errors get 1001, connect failures
 * 1002, SSL handshake failures 1005, and anything else 1000.
 */
package com.talvetra.vchat.module_room.netlibrary;

import com.google.gson.JsonParseException;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.ConnectException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiExceptionHandle {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ResponeThrowable convert(Throwable e) {
        // Robust hook: when a patch provides this method, its result is returned as is and the
        // body below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, null, changeQuickRedirect, true, 52088, new Class[]{Throwable.class}, ResponeThrowable.class);
        if (result.isSupported) {
            return (ResponeThrowable) result.result;
        } else {
            VLog.info("tag", "e.toString = " + e.toString());
            ResponeThrowable exception;
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                // The 1003 given to the constructor is overwritten two lines later by the HTTP
                // status, so a 404 reply ends with code 404.
                exception = new ResponeThrowable(e, 1003);
                httpException.code();
                exception.code = httpException.code();
                exception.message = "网络错误";
                return exception;
            } else if (e instanceof ApiExceptionHandle.ServerException) {
                ServerException resultException = (ServerException) e;
                exception = new ResponeThrowable(resultException, resultException.code);
                exception.message = resultException.message;
                return exception;
            } else {
                // Gson's and org.json's parse exceptions both take the else branch and get code
                // 1001. This test runs only after the HTTP and server cases have been ruled out.
                if (!(e instanceof JsonParseException) && !(e instanceof JSONException)) {
                    if (e instanceof ConnectException) {
                        exception = new ResponeThrowable(e, 1002);
                        exception.message = "连接失败";
                        return exception;
                    } else if (e instanceof SSLHandshakeException) {
                        exception = new ResponeThrowable(e, 1005);
                        exception.message = "证书验证失败";
                        return exception;
                    } else {
                        exception = new ResponeThrowable(e, 1000);
                        exception.message = "网络错误";
                        return exception;
                    }
                } else {
                    exception = new ResponeThrowable(e, 1001);
                    exception.message = "解析错误";
                    return exception;
                }
            }
        }

    }

    /**
     * Non-static inner class, so an instance needs an enclosing ApiExceptionHandle. Its code and
     * message are copied directly into the converted exception.
     */
    public class ServerException extends RuntimeException {
        int code;
        String message;

        ServerException() {
        }
    }

    /**
     * Keeps the original throwable as its cause. Callers read code and the public message field,
     * while getMessage still comes from the cause.
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
