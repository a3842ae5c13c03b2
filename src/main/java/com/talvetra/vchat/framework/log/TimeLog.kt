/*
 * Times sections of code in debug builds only. The constructor calls start, each split logs the
 * time since the last start or split and then moves that mark, and stop logs the total since
 * start. In other builds every method returns before touching any field, so nothing is timed or
 * logged.
 */
package com.talvetra.vchat.framework.log

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.talvetra.vchat.framework.AppEnvironment

class TimeLog(label: String) {

    private var startTime: Long = 0
    /**
     * Moved by start and by each split. For example, start at 1000 ms and a split at 1250 ms logs
     * 250 ms, and lastTime becomes 1250.
     */
    private var lastTime: Long = 0
    private var label = "TimeLog"
    private var tag = "TimeLog"

    init {
        // The constructor argument reaches the label field only through start, so outside debug
        // builds the label stays "TimeLog".
        start(label)
    }

    fun start(label: String) {
        // When the patch proxy reports the call as handled, the method returns without running its
        // own body; the same check opens the other methods.
        if (PatchProxy.proxy(arrayOf<Any>(label), this, changeQuickRedirect, false, 25155, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!AppEnvironment.isDebug()) {
            return
        }
        this.label = label
        this.lastTime = System.currentTimeMillis()
        this.startTime = this.lastTime
        VLog.warn("TimeLog_$tag", this.label + ":begin")
    }

    fun split(splitLabel: String) {
        if (PatchProxy.proxy(arrayOf<Any>(splitLabel), this, changeQuickRedirect, false, 25156, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!AppEnvironment.isDebug()) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        VLog.warn("TimeLog_TimeLog", label + ":\t" + (currentTimeMillis - lastTime) + " ms，" + splitLabel)
        this.lastTime = currentTimeMillis
    }

    fun stop() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 25157, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        if (!AppEnvironment.isDebug()) {
            return
        }
        // startTime is not reset here, so calling stop twice logs two totals measured from the
        // same start.
        VLog.warn("TimeLog_TimeLog", label + ":\t" + (System.currentTimeMillis() - startTime) + " ms")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
