/*
 * Starts a dedicated handler thread on construction. Each event name, with its optional JSON
 * parameters, becomes an entity posted to the handler on that thread.
 */
package com.talvetra.vchat.satistics.notlogin

import android.os.HandlerThread
import com.google.gson.JsonObject
import com.talvetra.miolibrary.event.EventDataFactory

/**
[描述: 同步未登录日志]<br/>
 */
internal class NotLoginSender {

    private val threadName = "not_login_mio_send_thread"
    private val mioSenderHandlerThread: HandlerThread = HandlerThread(threadName)
    private var handler: MioSendHandler

    init {
        mioSenderHandlerThread.apply {
            start()
        }
        this.handler = MioSendHandler(mioSenderHandlerThread.looper)
    }

    /**
     * Adds a timeStamp property holding the current time. When the caller passes an object, that
     * object is changed and any existing timeStamp key is overwritten. execute picks the
     * immediate-flush path over the batched one.
     */
    fun enqueue(eventName: String, variable: JsonObject?, execute: Boolean) {
        val valueString: String
        if (variable != null) { // Kolin里面 if{...} else {...} 有返回值
            variable.addProperty("timeStamp", System.currentTimeMillis())
            valueString = variable.toString()
        } else {
            valueString = JsonObject().apply {
                addProperty("timeStamp", System.currentTimeMillis())
            }.toString()
        }

        EventDataFactory.createEntity(eventName, valueString).also {
            if (execute) {
                handler.enqueueUrgent(it)
            } else {
                handler.enqueue(it)
            }
        }
    }

}
