/*
 * Bridges JavaScript in a WebView to native code. Pages call the @JavascriptInterface methods;
 * bridgejs parses the JSON parameters and hands the call to JsBridgeDispatcher, which answers
 * through onJsBridgeCallback. Every script going back to the page, whether a callback result or a
 * fired document event, is packed into a Message and sent through mWebJsHandler, and handleMessage
 * turns it into a javascript: URL loaded into mWebView. onDestroy drops the context, WebView and
 * refresh layout and unlinks the handler, after which these paths do nothing or pass nulls.
 */
package com.talvetra.vchat.web

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.web.jsbridge.JsBridgeDispatcher
import com.talvetra.vchat.web.jsbridge.util.StringEscaper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.functions.Function0
import org.json.JSONObject

class WebJsInterface(context: Context?, mWebView: WebView?) : JsBridgeDispatcher.JsBridgeCallback {
    /**
     * Mutable so onDestroy can release it; every use checks for null first.
     */
    private var context: Context?
    private val COMMEN_ASSEMBLE_MESSAGE = 1
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Message what for a ready-made script that is loaded as is, as opposed to
     * COMMEN_ASSEMBLE_MESSAGE, whose script is built from a callback name and a value.
     */
    private val COMMON_MESSAGE_LOAD_URL = 2
    private var mWebView: WebView?
    private val mJsBridgeProcessor: JsBridgeDispatcher
    private var mWebJsHandler: WebJsHandler? = null

    /**
     * The handler is linked back to this object, and this object is passed to the dispatcher as
     * its JsBridgeCallback.
     */
    init {
        this.context = context
        this.mWebView = mWebView
        mJsBridgeProcessor = JsBridgeDispatcher()
        mWebJsHandler = WebJsHandler()
        mWebJsHandler?.setWebJsInterface(this)
        mJsBridgeProcessor.finishUi(this)
    }


    /**
     * Despite its name, this sets the background of the web_view_root_layout view, not the status
     * bar. A string that Color.parseColor rejects is logged and ignored. The view change is posted
     * to the UI thread because JavaScript interface methods are not called on it.
     */
    @JavascriptInterface
    fun setStatusBarColor(colorStr: String) {
        if (PatchProxy.proxy(arrayOf<Any>(colorStr), this, changeQuickRedirect, false, 63001, arrayOf(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (context == null) {
            return
        }
        val activity = context!!.findActivity() ?: return
        if (!activity.isFinishing) {
            var color: Int
            try {
                color = Color.parseColor(colorStr)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            activity.runOnUiThread {
                val rootView = activity.findViewById<View>(R.id.web_view_root_layout)
                if (rootView != null) {
                    rootView.setBackgroundColor(color)
                }
            }
        }
    }

    @JavascriptInterface
    fun bridgejs(bridgeName: String?, methodName: String?, paramsJSONString: String?) {
        if (PatchProxy.proxy(arrayOf(bridgeName, methodName, paramsJSONString),
                this,
                changeQuickRedirect,
                false,
                63002,
                arrayOf(String::class.java, String::class.java, String::class.java),
                Void.TYPE).isSupported
        ) {
            return
        }
        // This always targets the stored mWebView, which is null after onDestroy, so
        // processMKBridge then returns.
        processMKBridge(mWebView, bridgeName, methodName, paramsJSONString)
    }

    fun processMKBridge(view: WebView?, bridgeName: String?, methodName: String?, paramsJSONString: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view, bridgeName, methodName, paramsJSONString),
                this, changeQuickRedirect, false, 63003,
                arrayOf<Class<*>>(
                    WebView::class.java,
                    String::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (view == null) {
            return
        }
        // A null or malformed JSON string is caught, and the call is still dispatched, with null
        // params.
        var paramsJson: JSONObject? = null
        try {
            paramsJson = JSONObject(paramsJSONString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The activity argument is null when the context is gone or does not belong to an
        // AppCompatActivity.
        mJsBridgeProcessor.dispatch(
            (if (context == null) null else context!!.findActivity()) as? AppCompatActivity,
            this, mWebView, bridgeName, methodName, paramsJson
        )
    }

    fun handleMessage(msg: Message?) {
        if (PatchProxy.proxy(arrayOf<Any?>(msg), this, changeQuickRedirect, false, 63004, arrayOf<Class<*>>(Message::class.java), Void.TYPE).isSupported) {
            return
        }
        if (msg == null) return
        if (msg.what == COMMEN_ASSEMBLE_MESSAGE) {
            val bundle = msg.data
            val value = bundle.getString("value")
            val callback = bundle.getString("callback")
            // A callback cb with value v becomes javascript:cb('v') after v is escaped. The
            // callback name is not escaped, so it must already be a valid JavaScript function
            // expression.
            val jsCommand = "javascript:" + callback + "('" + StringEscaper.escapeJsString(value) + "')"
            mWebView?.loadUrl(jsCommand)
        } else if (msg.what == COMMON_MESSAGE_LOAD_URL) {
            // A missing obj means there is no script to load.
            if (msg.obj == null) return
            mWebView?.loadUrl(msg.obj.toString())
        }
    }

    override fun onJsBridgeCallback(callback: String?, value: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(callback, value),
                this, changeQuickRedirect, false, 63005, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // The script is not loaded here; the result goes through the handler, so the WebView is
        // touched wherever that handler processes messages. A null value leaves the key out of the
        // bundle.
        val msg = Message.obtain()
        msg.what = COMMEN_ASSEMBLE_MESSAGE
        val bundle = Bundle()
        bundle.putString("callback", callback)
        if (value != null) {
            bundle.putString("value", value)
        }
        msg.setData(bundle)
        mWebJsHandler?.sendMessage(msg)
    }

    fun setSwipeRefreshEnable(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(enable), this, changeQuickRedirect, false, 63006, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        if (mSwipeRefreshLayout != null) {
            // The change is posted to the layout's queue, and the field is read again when it
            // runs, so a layout cleared by onDestroy in between is left alone.
            mSwipeRefreshLayout!!.post {
                if (PatchProxy.proxy(arrayOf<Any>(this, enable),
                        null,
                        changeQuickRedirect,
                        true,
                        63012,
                        arrayOf<Class<*>>(WebJsInterface::class.java, java.lang.Boolean.TYPE),
                        Void.TYPE).isSupported
                ) {
                    return@post
                }
                mSwipeRefreshLayout?.setEnabled(enable)
            }
        }
    }

    fun onResumeEvent(isWebView: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isWebView), this, changeQuickRedirect, false, 63007, arrayOf(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        val jsonObject = JSONObject()
        if (isWebView) {
            jsonObject.put("type", "webview")
        } else {
            jsonObject.put("type", "home")
        }
        fireEvent("resume", jsonObject.toString())
    }

    fun fireEvent(event: String?, data: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event, data), this, changeQuickRedirect, false, 63008, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        val url = mWebView?.url
        // Example: event resume, data {"type":"home"} and page url U give
        // javascript:window.mm&&window.mm.fireDocumentEvent('bridgeEvent','resume','{"type":"home"}','U').
        // Values are inserted unescaped inside single quotes, and a null one appears as the text
        // null. The window.mm check makes the script do nothing on pages without that object.
        val script = "javascript:window.mm&&window.mm.fireDocumentEvent(" + StringBuffer().append("'").append("bridgeEvent").append("','")
            .append(event).append("','").append(data).append("','").append(url).append("'") + ")"
        val msg = Message.obtain()
        msg.what = COMMON_MESSAGE_LOAD_URL
        msg.obj = script
        mWebJsHandler?.sendMessage(msg)
    }

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout?) {
        mSwipeRefreshLayout = swipeRefreshLayout
    }

    fun handleLocalImages(imagePath: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(imagePath), this, changeQuickRedirect, false, 63009, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Forwards the chosen local image path to the dispatcher.
        mJsBridgeProcessor.notifyImageSelected(imagePath)
    }

    fun handleLocalBackButtonClick(nativeFinishBlock: () -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any>(nativeFinishBlock),
                this, changeQuickRedirect, false, 63010, arrayOf<Class<*>>(Function0::class.java), Void.TYPE).isSupported) {
            return
        }
        // The block is handed to the dispatcher and is not run here.
        mJsBridgeProcessor.finishWithBlock(nativeFinishBlock)
    }

    fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 63011, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // References are dropped so the activity and WebView are no longer held; later bridge
        // calls then return early or dispatch with nulls.
        context = null
        mWebView = null
        mSwipeRefreshLayout = null
        mWebJsHandler?.setWebJsInterface(null)
        mJsBridgeProcessor.clearHandlers()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
