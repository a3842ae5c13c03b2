/*
 * A Handler on the creating thread's Looper that passes each message to the WebJsInterface set
 * through setWebJsInterface, unless a Robust patch takes the call.
 */
package com.talvetra.vchat.web

import android.os.Handler
import android.os.Message
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class WebJsHandler : Handler() {
    private var webJsInterface: WebJsInterface? = null
    override fun handleMessage(msg: Message) {
        if (PatchProxy.proxy(arrayOf(msg), this, changeQuickRedirect, false, 63000, arrayOf(Message::class.java), Void.TYPE).isSupported) {
            return
        }
        webJsInterface?.handleMessage(msg)
    }

    /**
     * Passing null detaches the interface, and later messages are then dropped.
     */
    fun setWebJsInterface(webJsInterface: WebJsInterface?) {
        this.webJsInterface = webJsInterface
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
