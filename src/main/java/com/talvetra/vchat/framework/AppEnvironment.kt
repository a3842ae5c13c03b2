/*
 * Holds process-wide state in one singleton: the Application context, debug and ready flags, an
 * error listener and the last known location. Location getters check a preference-stored virtual
 * override first, then an in-memory cache filled lazily from PreferenceCache, so setLocation keeps
 * both in step. Helpers resolve resources through the stored context, find the current process
 * name and check network and activity state.
 */
package com.talvetra.vchat.framework

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.talvetra.vchat.framework.error.ErrorListener
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.NotifyFilter
import com.talvetra.vchat.framework.util.PreferenceCache
import java.io.FileInputStream
import kotlin.math.roundToInt

object AppEnvironment {
    @JvmStatic lateinit var baseUrl: String
    /**
     * Reading this before it is assigned, as AppInitializer.init does, throws
     * UninitializedPropertyAccessException, so every context-based helper below depends on init
     * having run.
     */
    @JvmStatic lateinit var context: Application
    private var debug: Boolean = false
    private var ready: Boolean = false
    private var callback: ErrorListener? = null
    private var latitude: Double? = null
    private var longitude: Double? = null

    @JvmStatic fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic fun isDebug(): Boolean {
        return debug
    }

    @JvmStatic fun setReady(ready: Boolean) {
        this.ready = ready
    }

    @JvmStatic fun isReady(): Boolean {
        return ready
    }

    @JvmStatic fun setCallback(callback: ErrorListener?) {
        this.callback = callback
    }

    @JvmStatic fun getCallback(): ErrorListener? {
        return callback
    }

    @JvmStatic val packageName3: String get() = context.packageName

    /**
     * Updates the in-memory cache and persists both values as strings, so later launches start
     * from the last position; e.g. 31.25 is stored as "31.25".
     */
    @JvmStatic fun setLocation(lat: Double, lng: Double) {
        latitude = lat
        longitude = lng
        PreferenceCache.getInstance().put("location_lat", lat.toString())
        PreferenceCache.getInstance().put("location_lng", lng.toString())
    }

    @JvmStatic fun getLatitude(): Double {
        // A stored virtual location takes priority over both the cached and the persisted real
        // values.
        if (isVirtualLocationUse()) {
            return getVirtualLatitude()
        }
        if (latitude == null) {
            // A position never saved reads as "-1", so the result is -1.0 rather than null.
            val lat = PreferenceCache.getInstance().get("location_lat", "-1") as String
            latitude = lat.toDouble()
        }
        return latitude!!
    }

    @JvmStatic fun getLongitude(): Double {
        if (isVirtualLocationUse()) {
            return getVirtualLongitude()
        }
        if (longitude == null) {
            val lng = PreferenceCache.getInstance().get("location_lng", "-1") as String
            longitude = lng.toDouble()
        }
        return longitude!!
    }

    @JvmStatic fun getVirtualLatitude(): Double {
        // Unlike the real location, the virtual value is read from preferences on every call and
        // never cached.
        val lat = PreferenceCache.getInstance().get("virtual_location_lat", "-1") as String
        return lat.toDouble()
    }

    @JvmStatic fun getVirtualLongitude(): Double {
        val lng = PreferenceCache.getInstance().get("virtual_location_lng", "-1") as String
        return lng.toDouble()
    }

    @JvmStatic fun isVirtualLocationUse(): Boolean {
        return PreferenceCache.getInstance().get("virtual_location_use", false) as Boolean
    }

    @JvmStatic fun setVirtualLocationUse(use: Boolean) {
        PreferenceCache.getInstance().put("virtual_location_use", use)
    }

    /**
     * 通过PID获取进程名
     *
     * @param pid 进程ID
     * @return 返回进程名
     */
    @JvmStatic fun readProcessName(pid: Int): String {
        var processName = ""
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName()
            } else {
                // 低版本使用反射获取进程名
                try {
                    val clazz = Class.forName(
                        "android.app.ActivityThread",
                        false,
                        Application::class.java.classLoader
                    )
                    val getProcessName = clazz.getDeclaredMethod("currentProcessName")
                    getProcessName.isAccessible = true
                    val result = getProcessName.invoke(null)
                    if (result is String) {
                        // A reflected String returns at once, skipping the proc fallback.
                        return result
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        // 从proc文件系统读取进程名
        val bytes = ByteArray(128)
        var inputStream: FileInputStream? = null
        try {
            // cmdline holds the process name as NUL-terminated bytes; only the first 128 are read.
            inputStream = FileInputStream("/proc/$pid/cmdline")
            val length = inputStream.read(bytes)
            if (length > 0) {
                var i = 0
                while (i < length) {
                    // Bytes are signed, so <= 0 stops at the NUL terminator and at any byte 0x80
                    // or above; e.g. "com.example:push\0..." gives "com.example:push".
                    if (bytes[i].toInt() and 0xFF > 0x80 || bytes[i] <= 0) {
                        break
                    }
                    i++
                }
                return String(bytes, 0, i, charset("UTF-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (ignored: Exception) {
            }
        }
        return processName
    }

    @JvmStatic fun isMainProcess(): Boolean {
        val packageName = packageName3
        // Secondary processes carry a suffix such as ":push", so only the process named exactly as
        // the package counts as main.
        return readProcessName(Process.myPid()) == packageName
    }

    @JvmStatic fun getResources(): Resources {
        return context.resources
    }

    @JvmStatic fun getDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(context, resId)!!
    }

    @JvmStatic fun getString(resId: Int): String {
        return getResources().getString(resId)
    }

    @JvmStatic fun getColor(resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }

    @JvmStatic fun dpToPx(dp: Float): Int {
        // Scales by display density and rounds to the nearest pixel; at density 2.0, 1.3dp gives
        // 2.6 and then 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DensityUtil.getDisplayMetrics()).roundToInt()
    }


    @JvmStatic fun isNetworkAvailable(): Boolean {
        val service = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nInfo = service.activeNetworkInfo
        return nInfo?.isAvailable ?: false
    }

    @JvmStatic val deviceId: String
        get() {
            return try {
                // A null result or any exception from the lookup yields an empty string instead.
                NotifyFilter.getMcuid(debug) ?: ""
            } catch (ignore: Exception) {
                ""
            }
        }

    @JvmStatic fun isActivityAlive(context: Context?): Boolean {
        if (context == null) {
            return false
        } else if (context is Activity) {
            // An Activity counts as alive only while neither finishing nor destroyed; any other
            // non-null context is treated as alive.
            return !context.isFinishing && !context.isDestroyed
        } else if (context is Application) {
            return true
        }
        return true
    }
}
