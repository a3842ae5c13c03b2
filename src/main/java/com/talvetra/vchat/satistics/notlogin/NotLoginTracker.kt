/*
 * Public entry point that turns string maps into JSON and hands events to one sender, created on
 * the first send.
 */
package com.talvetra.vchat.satistics.notlogin

import com.google.gson.JsonObject

object NotLoginTracker {

    private var sender: NotLoginSender? = null

    /**
     * A null map passes null, so the sender adds only a timestamp. An empty map yields an empty
     * object that gets the same timestamp.
     */
    private fun send(tag: String, params: Map<String, String>?, isUrgent: Boolean) {
        if (sender == null) {
            sender = NotLoginSender()
        }
        var paramsJson: JsonObject? = null
        if (params != null) {
            paramsJson = JsonObject()
            for ((key, value) in params) {
                paramsJson.addProperty(key, value)
            }
        }
        sender?.enqueue(tag, paramsJson, isUrgent)
    }

    fun report(eventName: String, params: Map<String, String>?) {
        send(eventName, params, false)
    }

    fun reportImmediately(eventName: String, params: Map<String, String>?) {
        send(eventName, params, true)
    }
}
