/*
 * Only in the app's ":remote" process on API 26 or higher, it watches the main looper's message
 * log lines and kills the current process when a line contains a fixed, case-sensitive substring.
 */
package com.talvetra.vchat.crashfix

import android.os.Build
import android.os.Looper
import com.talvetra.vchat.app.common.ProcessNameUtil
import com.talvetra.vchat.framework.AppEnvironment

// 在 :remote 进程中，主线程分发的消息日志包含 com.cataclysm.i.d 时结束该进程
object LooperMessageGuard {

    private val remoteProcessName by lazy { "${AppEnvironment.context.packageName}:remote" }

    fun install() {
        if (Build.VERSION.SDK_INT < 26) return
        if (ProcessNameUtil.getProcessName() != remoteProcessName) return
        // This replaces any printer already set on the main looper.
        Looper.getMainLooper().setMessageLogging { killIfMatchingMessage(it) }
    }

    private fun killIfMatchingMessage(message: String?) {
        val shouldKill = message?.contains("com.cataclysm.i.d", ignoreCase = false) == true
        if (shouldKill) {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }
}
