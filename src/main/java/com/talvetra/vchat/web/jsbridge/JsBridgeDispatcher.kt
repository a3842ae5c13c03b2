/*
 * Routes calls from web-page JavaScript to native handlers chosen by a method string, and always
 * runs the handler on the main thread. The constructor registers each handler under its key and
 * sets this dispatcher as its callback, so results flow back through onResult to the
 * JsBridgeCallback set with finishUi. Back presses and image selections on the native side are
 * forwarded to the "ui" and "media" handlers.
 */
package com.talvetra.vchat.web.jsbridge

import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.web.WebJsInterface
import org.json.JSONObject

class JsBridgeDispatcher : JsBridgeHandler.JsCallback {
    /**
     * LinkedHashMap keeps registration order, so clearHandlers resets the handlers in that order.
     */
    private val handlers: MutableMap<String, JsBridgeHandler>
    private var callback: JsBridgeCallback? = null

    interface JsBridgeCallback {
        fun onJsBridgeCallback(callback: String?, result: String?)
    }

    init {
        handlers = LinkedHashMap()
        val http = HttpBridge()
        http.setCallback(this)
        handlers["http"] = http
        val ui = JsBridgeHandler2()
        ui.setCallback(this)
        handlers["ui"] = ui
        val globalEvent = GlobalEventBridge()
        globalEvent.setCallback(this)
        handlers["globalEvent"] = globalEvent
        val pay = RechargeJsHandler()
        pay.setCallback(this)
        handlers["pay"] = pay
        val image = ImageJsHandler()
        image.setCallback(this)
        handlers["media"] = image
        val appBridge = ShareBridge()
        appBridge.setCallback(this)
        handlers["share"] = appBridge
        val device = DeviceBridge()
        device.setCallback(this)
        handlers["device"] = device
        val storage = LocalStorageJsHandler()
        storage.setCallback(this)
        handlers["storage"] = storage
    }

    fun finishUi(callback: JsBridgeCallback?) {
        this.callback = callback
    }

    fun dispatch(
        activity: AppCompatActivity?,
        jsInterface: WebJsInterface,
        webView: WebView?,
        method: String?,
        name: String?,
        params: JSONObject?
    ) {
        // A null method matches no key, so the call is dropped before any thread switch.
        if (method == null) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val handler = handlers[method]
            handler?.handle(activity, jsInterface, webView, method, name, params)
        } else {
            // Off the main thread, the lookup and the handle call are posted, so dispatch returns
            // before the handler runs.
            ThreadPool.runOnMainThread {
                val handler = handlers[method]
                handler?.handle(activity, jsInterface, webView, method, name, params)
            }
        }
    }

    fun finishWithBlock(nativeFinishBlock: () -> Unit) {
        val handler = handlers["ui"]
        if (handler != null) {
            // When the page has registered a back callback, the page is notified and
            // nativeFinishBlock does not run.
            if (handler is JsBridgeHandler2 && handler.backCallback != null) {
                handler.notifyBack()
            } else {
                nativeFinishBlock()
            }
        }
    }

    fun notifyImageSelected(imagePath: String) {
        val handler = handlers["media"]
        if (handler is ImageJsHandler) {
            handler.uploadImage(imagePath)
        }
    }

    fun clearHandlers() {
        // The callback is cleared first, so onResult drops any result that arrives after this.
        finishUi(null)
        for (handler in handlers.values) {
            handler.reset()
        }
    }

    override fun onResult(callback: String?, result: String?) {
        this.callback?.onJsBridgeCallback(callback, result)
    }
}
