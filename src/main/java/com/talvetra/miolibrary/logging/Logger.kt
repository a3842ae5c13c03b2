/*
 * Wraps android.util.Log behind one switch; enabled starts as false, so nothing is logged until
 * setEnabled(true).
 */
package com.talvetra.miolibrary.logging

import android.util.Log

object Logger {

    private var enabled = false

    fun setEnabled(enabled:Boolean){
        this.enabled = enabled
    }

    fun debug(tag: String, logDesc: String) {
        if (enabled) Log.d(tag, logDesc)
    }

    /**
     * The one-argument forms pass an empty tag.
     */
    fun debug(logDesc: String) {
        verbose("", logDesc)
    }

    fun error(tag: String, logDesc: String) {
        if (enabled) Log.e(tag, logDesc)
    }

    fun error(logDesc: String) {
        error("", logDesc)
    }

    fun info(tag: String, logDesc: String) {
        if (enabled) Log.i(tag, logDesc)
    }

    fun verbose(tag: String, logDesc: String) {
        if (enabled) Log.v(tag, logDesc)
    }

    fun warn(tag: String, logDesc: String) {
        if (enabled) Log.w(tag, logDesc)
    }

}
