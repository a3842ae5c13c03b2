/*
 * Base for handlers that serve calls coming from a WebView page, each identified by a biz name and
 * a function name with a JSON argument. Subclasses implement handle and reset, and send results
 * back through notifyCallback, which passes a method name and JSON text to the JsCallback set with
 * setCallback.
 */
package com.talvetra.vchat.web.jsbridge;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvetra.vchat.web.WebJsInterface;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public abstract class JsBridgeHandler {

    private JsCallback callback;

    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract boolean handle(AppCompatActivity context, WebJsInterface jsInterface,
                                   WebView webView, String bizName, String funcName, JSONObject obj);

    public final void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    public final void notifyCallback(String method, String json) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{method, json}
                , this,
                changeQuickRedirect,
                false
                , 63251
                , new Class[]{String.class, String.class}
                , Void.TYPE);
        // Robust patch hook: a loaded patch may take over this method and skip the forwarding
        // below.
        if (proxy.isSupported) {
            return;
        }
        // With no callback set, the result is dropped without error.
        if (callback != null) {
            callback.onResult(method, json);
        }
    }

    public abstract void reset();

    public interface JsCallback {
        /**
         * @param method 唤醒js函数
         * @param json   结果
         */
        void onResult(String method, String json);
    }
}
