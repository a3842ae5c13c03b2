/*
 * Finds the name of a process by trying three sources in turn until one gives a non-empty string.
 * On API 28 and above it uses Application.getProcessName. On older versions it calls
 * ActivityThread.currentProcessName by reflection. If that is empty too, it reads
 * /proc/<pid>/cmdline. getProcessName computes the current process's name once and caches it.
 */
package com.talvetra.vchat.app.common

import android.app.Application
import android.os.Build
import android.os.Process
import android.text.TextUtils

import java.io.FileInputStream

object ProcessNameUtil {

    /**
     * The lazy delegate resolves the name on the first getProcessName call and keeps it for the
     * life of the process.
     */
    private val processNameLazy by lazy {
        getProcessNameByPid(
            Process.myPid()
        )
    }

    fun getProcessName(): String {
        return processNameLazy
    }

    fun getProcessNameByPid(pid: Int): String {
        var processName = try {
            // Neither the API 28+ path nor the reflective path uses pid; both describe the calling
            // process, and only the cmdline fallback reads the given pid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                try {
                    val activityThread =
                        Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                    val declaredMethod = activityThread.getDeclaredMethod("currentProcessName", *arrayOfNulls(0))
                    declaredMethod.isAccessible = true
                    val result = declaredMethod.invoke(null, *arrayOfNulls(0))
                    if (result is String) {
                        // A non-String result falls through to "" and so on to the cmdline read.
                        return result
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }

        processName = ""

        // Only the first 128 bytes are read, so a longer name comes back truncated.
        val cmdline = ByteArray(128)
        try {
            FileInputStream("/proc/${pid}/cmdline").use { stream ->
                val read = stream.read(cmdline)
                if (read > 0) {
                    var index = read
                    for (i in 0 until read) {
                        // The name stops at the first zero byte or any byte of 0x80 or above,
                        // since signed bytes in that range are negative; for example, "com.x:push"
                        // followed by a NUL yields "com.x:push".
                        if ((cmdline[i].toInt() and 0xFF) > 128 || cmdline[i] <= 0) {
                            index = i
                            break
                        }
                    }
                    return String(cmdline, 0, index)
                }
            }
        } catch (th: Exception) {
            th.printStackTrace()
        }

        // Returns "" when every source fails or gives nothing.
        return processName
    }
}
