/*
 * Gathers device, app and display facts for the rest of the app, picks API hosts, and runs a
 * device-security report. Most values come from Android system services, system properties, the
 * app context, or preference entries cached after the first read. The context is held in
 * appContext: setContext fills it, or getAppContext2 falls back to AppEnvironment.context, and the
 * resource, color and metric getters read it. The security path goes uploadSecurity, then
 * MDevice.collect, then optionally a profile fetch 1500 ms later on the main-thread handler. That
 * fetch ends in safeInfoCallback, which updates account data and may show the unsupported-device
 * screen. Each method first checks changeQuickRedirect, and a supported PatchProxy result replaces
 * the method's own body.
 */
package com.talvetra.vchat.app.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talvetra.hdata.android.MDevice
import com.talvetra.vchat.app.common.api.response.LoginProfile
import com.talvetra.module_net.netutil.NetManager
import com.talvetra.utils.tools.StringPairCallback
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.SecType
import com.talvetra.vchat.bb.common.follow.UserProfileRepository
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ChannelUtils
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.ImmersiveHelper
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.io.UnsupportedEncodingException
import java.net.NetworkInterface
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.roundToInt

/**
 * A process-wide singleton, so every cached field below (MAC address, real metrics, mmuid,
 * context, repository) is shared by all callers and lives until the process ends.
 */
object DeviceInfo {

    /**
     * When this stays null, every method runs its own body. When it is set, each method first
     * calls PatchProxy.proxy with its arguments, its own numeric id and its parameter and return
     * types, and returns that result whenever isSupported is true.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    fun getMmuid(): String? {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37304 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14531, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37304.isSupported) {
                return localPatchProxyResult37304.result as String?
            }
        }
        // The lazy value is computed on the first call only, and every later call in the process
        // returns the same string, even an empty one from a failed read.
        return mmuidLazy.value
    }

    /**
     * 上报安全探针
     * @param type type 
     * @param desc desc 
     * @param syncFromServer syncFromServer 
     */
    fun reportSecurity(type: SecType, desc: String?, syncFromServer: Boolean) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37305 = PatchProxy.proxy(arrayOf<Any?>(type, desc, syncFromServer), this, changeQuickRedirect, false, 14532, arrayOf<Class<*>>(SecType::class.java, String::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE)
            if (localPatchProxyResult37305.isSupported) return
        }
        // Only delegates, so this and uploadSecurity behave the same apart from their separate
        // patch hooks.
        uploadSecurity(type, desc, syncFromServer)
    }

    /**
     *
     * 获取wifi的macaddress的方式
     * @return mac地址
     */
    private fun getMacAddressWifi(): String? {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37308 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14535, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37308.isSupported) {
                return localPatchProxyResult37308.result as String?
            }
        }
        // Reached from getMacAddress only when the SDK is below M. The value is whatever
        // WifiManager reports for the current connection, and it may be null, which the caller
        // turns into an empty string.
        val wm = getAppContext2().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wm.connectionInfo.macAddress
    }

    /**
     *
     * 通过shell执行命令直接读取mac地址
     *
     * @return string
     */
    private fun getMacAddressShell(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37309 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14536, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37309.isSupported) {
                return localPatchProxyResult37309.result as String
            }
        }
        var result = ""
        try {
            // Reads the wlan0 sysfs address file through a shell process and keeps the first line
            // that is not null, trimmed. Any failure to start the process or read its output
            // leaves the result as an empty string.
            val p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
            val input = InputStreamReader(p.inputStream)
            val `in` = LineNumberReader(input)
            var line: String? = ""
            while (line != null) {
                line = `in`.readLine()
                if (line != null) {
                    result = line.trim()
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 7.0如果想使用getmacaddress方法，那么就需要获取其他的方式
     *
     * @return string
     */
    private fun getMacAddressInterface(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37310 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14537, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37310.isSupported) {
                return localPatchProxyResult37310.result as String
            }
        }
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces()) ?: return ""

            for (nif in all) {
                // Only an interface named wlan0, in any letter case, is used. If none exists, the
                // loop ends and the method returns an empty string.
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                // An interface that has no hardware address returns empty right away, and no other
                // interface is tried.
                val macBytes = nif.hardwareAddress ?: return ""

                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, with a negative byte
                    // taken as unsigned. Bytes 0x02, 0x1A and -92 give "02:1A:A4:" before the last
                    // colon is removed.
                    res1.append(String.format("%02X:", b))
                }

                if (!TextUtils.isEmpty(res1)) {
                    // Removes the trailing colon left by the loop, so six bytes give 17
                    // characters. An empty address would give no text, so the check avoids
                    // deleting at index -1.
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ""
    }

    private fun getCountry(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37311 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14538, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37311.isSupported) {
                return localPatchProxyResult37311.result as String
            }
        }
        val locale = Locale.getDefault()
        // For a default locale of en_US this is "US". It can be empty when the locale has no
        // region, in which case the user-agent token reads "en_".
        return locale.country
    }

    private fun getLanguage(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37312 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14539, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37312.isSupported) {
                return localPatchProxyResult37312.result as String
            }
        }
        val locale = Locale.getDefault()
        return locale.language
    }

    private fun getModel(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37313 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14540, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37313.isSupported) {
                return localPatchProxyResult37313.result as String
            }
        }
        try {
            // Strips ampersands, whitespace, tabs, line breaks, the pairs ‘’ and “”, and
            // characters in the full-width form and CJK symbol ranges from Build.MODEL. For
            // example, "Pixel 7" becomes "Pixel7", which keeps the model from breaking the
            // user-agent's semicolon-separated fields.
            val pattern = Pattern.compile("&|[\uff00-\uffef]|[\ufe30-\uffa0]|[\u3000-\u303f]|‘’|“”|\\s*|\t|\r|\n")
            return pattern.matcher(Build.MODEL).replaceAll("")
        } catch (e: Exception) {
        }

        return ""
    }

    private fun getOsVersion(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37314 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14541, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37314.isSupported) {
                return localPatchProxyResult37314.result as String
            }
        }
        return Build.VERSION.RELEASE
    }

    private fun hasGoogleServices(): Boolean {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37315 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14542, arrayOfNulls<Class<*>>(0), Boolean::class.javaPrimitiveType!!)
            if (localPatchProxyResult37315.isSupported) {
                return localPatchProxyResult37315.result as Boolean
            }
        }
        try {
            // Only checks whether the Maps library class can be loaded in this process. Any
            // Throwable, including a missing class, means false.
            Class.forName("com.google.android.maps.MapActivity")
            return true
        } catch (e: Throwable) {
        }

        return false
    }

    private var cachedManufacturer: String? = null
    private fun getManufacturer(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37316 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14543, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37316.isSupported) {
                return localPatchProxyResult37316.result as String
            }
        }
        if (!TextUtils.isEmpty(cachedManufacturer)) {
            return cachedManufacturer!!
        }
        var str = Build.MANUFACTURER
        // An empty Build.MANUFACTURER is replaced by a fixed placeholder, so the user-agent always
        // has a manufacturer field.
        if (TextUtils.isEmpty(str)) {
            str = "unknow manufacturer"
        }
        // Plain ASCII names pass through unchanged. A name with a control or non-ASCII character
        // is URL-encoded as a whole, so spaces become "+".
        return if (hasNonAscii(str)) encodeUrl(str) else str
    }

    private fun hasNonAscii(str: String?): Boolean {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37317 = PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 14544, arrayOf<Class<*>>(String::class.java), Boolean::class.javaPrimitiveType!!)
            if (localPatchProxyResult37317.isSupported) {
                return localPatchProxyResult37317.result as Boolean
            }
        }
        if (!TextUtils.isEmpty(str)) {
            for (c in str!!.toCharArray()) {
                if (c.toInt() <= 31 || c.toInt() >= 127) {
                    return true
                }
            }
        }

        return false
    }

    private fun encodeUrl(str: String): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37318 = PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 14545, arrayOf<Class<*>>(String::class.java), String::class.java)
            if (localPatchProxyResult37318.isSupported) {
                return localPatchProxyResult37318.result as String
            }
        }
        try {
            // When UTF-8 encoding throws, the fixed text "app" is returned instead of the raw
            // manufacturer.
            return URLEncoder.encode(str, "UTF-8")
        } catch (e: Exception) {
        }

        return "app"
    }

    private fun hideSoftInput(activity: Activity, token: IBinder) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37319 = PatchProxy.proxy(arrayOf<Any>(activity, token), this, changeQuickRedirect, false, 14546, arrayOf<Class<*>>(Activity::class.java, IBinder::class.java), Void.TYPE)
            if (localPatchProxyResult37319.isSupported) return
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The flags value 0 hides the keyboard without conditions, whether it was opened
        // explicitly or implicitly.
        imm.hideSoftInputFromWindow(token, 0)
    }

    private fun setFullScreen(window: Window) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37320 = PatchProxy.proxy(arrayOf<Any>(window), this, changeQuickRedirect, false, 14547, arrayOf<Class<*>>(Window::class.java), Void.TYPE)
            if (localPatchProxyResult37320.isSupported) return
        }
        // The window flag hides the status bar. The decor flags below lay content out behind the
        // bars, and the sticky immersive flag lets the bars show briefly after a swipe and then
        // hide again.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (getSdkInt() >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P and above, content may extend into the short-edge display cutout, so a
                // notch area is not left as a black band in full screen.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.attributes = attributes
        }
    }

    private fun getSdkInt(): Int {
        val sdkInt: Int = Build.VERSION.SDK_INT
        return sdkInt
    }

    private fun clearFullScreen(window: Window) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37321 = PatchProxy.proxy(arrayOf<Any>(window), this, changeQuickRedirect, false, 14548, arrayOf<Class<*>>(Window::class.java), Void.TYPE)
            if (localPatchProxyResult37321.isSupported) return
        }
        val decorView = window.decorView
        // Setting 0 clears every decor visibility flag set by setFullScreen and any others set
        // elsewhere on this decor view.
        decorView.systemUiVisibility = 0
    }

    /**
     * 名字样式：有用户时加粗显示名字，空位（邀请文案）用常规字重
     */
    fun applyNameStyle(view: TextView, hasUser: Boolean) {
        view.setTypeface(null, if (hasUser) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
    }

    /**
     * 注入应用上下文
     *
     * @param [context] 应用上下文
     */
    fun setContext(context: Context) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37324 = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 14551, arrayOf<Class<*>>(Context::class.java), Void.TYPE)
            if (localPatchProxyResult37324.isSupported) return
        }
        // Replaces any context already stored. Later calls to getAppContext2, getResources2,
        // getColor and the metric getters use this one.
        appContext = context
    }

    fun getAndroidId(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37325 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14552, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37325.isSupported) {
                return localPatchProxyResult37325.result as String
            }
        }
        return try {
            // Any exception from the utility becomes an empty string, so callers never see a throw
            // from here.
            DeviceInfoUtils.getAndroidId()
        } catch (e: Exception) {
            ""
        }
    }

    fun getMacAddress(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37326 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14553, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37326.isSupported) {
                return localPatchProxyResult37326.result as String
            }
        }
        // Lookup order is the in-memory field first, then the "vchat_mac_address" preference. A
        // stored value that is not a String counts as empty.
        cachedMacAddress = if (TextFormatUtils.isNullOrEmpty(cachedMacAddress)) PreferenceCache.getInstance().get("vchat_mac_address", "") as? String ?: "" else cachedMacAddress
        // The hardware is read only while nothing is cached and VchatCloundConfig.hasUserAgreed()
        // is true. Before agreement the method returns an empty string and stores nothing.
        if (TextFormatUtils.isNullOrEmpty(cachedMacAddress) && VchatCloundConfig.hasUserAgreed()) {
            // The source depends on the SDK level: the WifiManager value below M, the sysfs file
            // from M up to N, and NetworkInterface from N on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                cachedMacAddress = getMacAddressWifi() ?: ""
            } else if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M until Build.VERSION_CODES.N) {
                cachedMacAddress = getMacAddressShell()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cachedMacAddress = getMacAddressInterface()
            }
            // The result is persisted even when it is empty. An empty value fails the cache check,
            // so the next call after agreement reads the hardware again.
            PreferenceCache.getInstance().put("vchat_mac_address", cachedMacAddress)
        }
        return cachedMacAddress
    }

    fun isNetworkAvailable(): Boolean {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37329 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14557, arrayOfNulls<Class<*>>(0), Boolean::class.javaPrimitiveType!!)
            if (localPatchProxyResult37329.isSupported) {
                return localPatchProxyResult37329.result as Boolean
            }
        }
        val manager = getAppContext2().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // No active network means activeNetworkInfo is null, which gives false. Otherwise the
        // result is the active network's isAvailable flag.
        return info?.isAvailable ?: false
    }

    /** The system navigation bar's height in pixels, 0 where the system defines none. */
    fun getNavigationBarHeight(): Int {
        val resources = getAppContext2().resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    fun getStatusBarHeight(): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37330 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14558, arrayOfNulls<Class<*>>(0), Int::class.java)
            if (localPatchProxyResult37330.isSupported) {
                return localPatchProxyResult37330.result as Int
            }
        }
        var result = 0
        val resources = getAppContext2().resources
        // The height comes from the platform's own "status_bar_height" dimension. When the system
        // does not define it, the identifier is 0 and the result stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getScreenMode(): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37331 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14559, arrayOfNulls<Class<*>>(0), Int::class.java)
            if (localPatchProxyResult37331.isSupported) {
                return localPatchProxyResult37331.result as Int
            }
        }
        // Despite the name, this returns the notch height in pixels from ImmersiveHelper when the
        // device has a notch, and 0 otherwise.
        return if (ImmersiveHelper.hasNotch()) ImmersiveHelper.getNotchHeight(getAppContext2()) else 0
    }

    fun getVersionName(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37332 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14560, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37332.isSupported) {
                return localPatchProxyResult37332.result as String
            }
        }
        return DeviceInfoUtils.getVersionName()
    }

    fun getDeviceId(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37333 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14561, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37333.isSupported) {
                return localPatchProxyResult37333.result as String
            }
        }
        return DeviceInfoUtils.getImei()
    }

    fun getVersionCode(): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37334 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14562, arrayOfNulls<Class<*>>(0), Int::class.java)
            if (localPatchProxyResult37334.isSupported) {
                return localPatchProxyResult37334.result as Int
            }
        }
        return readVersionCode()
    }

    fun readVersionCode(): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37335 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14563, arrayOfNulls<Class<*>>(0), Int::class.java)
            if (localPatchProxyResult37335.isSupported) {
                return localPatchProxyResult37335.result as Int
            }
        }
        return try {
            val pm = getAppContext2().packageManager
            val pi = pm.getPackageInfo(getPackageName(), 0)
            if (Build.VERSION.SDK_INT >= 28) {
                // From API 28 the long version code is truncated to Int, which keeps only its low
                // 32 bits. Below 28 the deprecated int field is used.
                pi.longVersionCode.toInt()
            } else {
                pi.versionCode
            }
        } catch (e: Exception) {
            // If the package lookup throws, the version comes from the bbc_inner_version_code
            // string resource. That resource must hold a plain integer, or toInt throws out of
            // this method.
            getString2(R.string.bbc_inner_version_code).toInt()
        }
    }

    fun isMainProcess(): Boolean {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37336 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14564, arrayOfNulls<Class<*>>(0), Boolean::class.javaPrimitiveType!!)
            if (localPatchProxyResult37336.isSupported) {
                return localPatchProxyResult37336.result as Boolean
            }
        }
        // The main process name equals the package name, while secondary processes carry a
        // ":suffix". For example, "pkg:push" does not match, which makes this false.
        return getPackageName() == getProcessName(android.os.Process.myPid())
    }

    fun getChannel(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37337 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14565, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37337.isSupported) {
                return localPatchProxyResult37337.result as String
            }
        }
        try {
            // The feature flag selects how ChannelUtils resolves the channel. A null result or any
            // exception gives an empty string.
            return ChannelUtils.getChannel(FeatureSwitch.isFeatureEnabled()) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * @param secret secret 
     * @return String 
     */
    fun getUserAgent(secret: Boolean): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37338 = PatchProxy.proxy(arrayOf<Any?>(secret), this, changeQuickRedirect, false, 14566, arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), String::class.java)
            if (localPatchProxyResult37338.isSupported) {
                return localPatchProxyResult37338.result as String
            }
        }
        val builder = StringBuffer()
        // The prefix is VchatMK when secret is true, otherwise VchatDev while the feature flag is
        // on, otherwise Vchat.
        builder.append(if (secret) "VchatMK/" else if (FeatureSwitch.isFeatureEnabled()) "VchatDev/" else "Vchat/")
        builder.append(getVersionName())
        builder.append(" ").append("Android/").append(getVersionCode())
        // The result has the shape "Vchat/<versionName> Android/<versionCode> (<model>; Android
        // <release>; Gapps 1; <lang>_<country>; <channel>; <manufacturer>)", with Gapps 0 when the
        // Maps class cannot be loaded.
        builder.append(" ").append("(").append(getModel() + ";").append(" ")
                .append("Android " + getOsVersion() + ";").append(" ")
                .append("Gapps " + (if (hasGoogleServices()) 1 else 0) + ";").append(" ")
                .append(getLanguage() + "_" + getCountry() + ";").append(" ")
                .append(getChannel() + ";").append(" ")
                .append(getManufacturer())
                .append(")")
        val userAgent = try {
            // Encodes to bytes with the default charset and decodes them as UTF-8. The text should
            // come back unchanged, and any exception keeps the builder's text as it was.
            String(builder.toString().toByteArray(), Charset.forName("UTF-8"))
        } catch (ex: Exception) {
            builder.toString()
        }

        // 可见ASCII字符原样保留，其余字符做URL编码
        val stringBuilder = StringBuilder()
        for (c in userAgent) {
            // Codes 32 to 126 are kept as they are. Every other character is percent-encoded
            // alone, so "é" becomes "%C3%A9" and a tab becomes "%09", which keeps the header value
            // ASCII-only.
            if (c.toInt() > 31 && c.toInt() < 127) {
                stringBuilder.append(c)
            } else {
                try {
                    stringBuilder.append(URLEncoder.encode(c.toString(), "UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        return stringBuilder.toString()
    }

    fun getAppContext2(): Context {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37339 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14567, arrayOfNulls<Class<*>>(0), Context::class.java)
            if (localPatchProxyResult37339.isSupported) {
                return localPatchProxyResult37339.result as Context
            }
        }
        // Fills appContext on the first call when setContext has not run. That also makes the
        // later direct appContext!! reads in getResources2, getColor and the metric methods
        // succeed.
        if (appContext == null) {
            appContext = AppEnvironment.context
        }
        return appContext!!
    }

    fun getApplication(): Application {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37340 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14568, arrayOfNulls<Class<*>>(0), Application::class.java)
            if (localPatchProxyResult37340.isSupported) {
                return localPatchProxyResult37340.result as Application
            }
        }
        // Reads AppEnvironment.context directly and ignores any context passed to setContext.
        return AppEnvironment.context
    }

    /**
     * 主线程的 Handler
     *
     * @return [android.os.Handler]
     */
    fun getHandler(): Handler {
        // Runnables posted here run on the main thread. postSecurityUpload relies on this for its
        // delayed profile fetch.
        return mainHandler
    }

    fun getPackageName(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37341 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14569, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37341.isSupported) {
                return localPatchProxyResult37341.result as String
            }
        }
        return getAppContext2().packageName
    }

    fun getProcessNameByPid(pid: Int): String? {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37342 = PatchProxy.proxy(arrayOf<Any>(pid), this, changeQuickRedirect, false, 14570, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), String::class.java)
            if (localPatchProxyResult37342.isSupported) {
                return localPatchProxyResult37342.result as String
            }
        }
        var reader: BufferedReader? = null
        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL-separated arguments. With
            // no newline in the file, readLine returns the whole content.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // The trim removes every character at or below a space, including the trailing NUL
                // bytes of cmdline, so the result compares equal to a plain process name.
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        // Returned only after an exception, such as a missing /proc entry for a pid that has
        // exited.
        return null
    }

    fun getProcessName(pid: Int): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37343 = PatchProxy.proxy(arrayOf<Any>(pid), this, changeQuickRedirect, false, 14571, arrayOf<Class<*>>(Int::class.java), String::class.java)
            if (localPatchProxyResult37343.isSupported) {
                return localPatchProxyResult37343.result as String
            }
        }
        // Delegates to ProcessNameUtil and not to getProcessNameByPid in this object. This is the
        // lookup isMainProcess uses.
        return ProcessNameUtil.getProcessNameByPid(pid)
    }

    fun getResources2(): Resources {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37344 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14573, arrayOfNulls<Class<*>>(0), Resources::class.java)
            if (localPatchProxyResult37344.isSupported) {
                return localPatchProxyResult37344.result as Resources
            }
        }
        // This uses the stored context directly. The same applies to getColor, getDisplayMetrics
        // and getRealMetrics: setContext or getAppContext2 must have run first, or the !! throws.
        return appContext!!.resources
    }

    /**
     * get 到drawable资源
     *
     * @param [id] id
     * @return [android.graphics.drawable.Drawable]
     */
    fun getDrawable(id: Int): Drawable {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37345 = PatchProxy.proxy(arrayOf<Any>(id), this, changeQuickRedirect, false, 14574, arrayOf<Class<*>>(Int::class.java), Drawable::class.java)
            if (localPatchProxyResult37345.isSupported) {
                return localPatchProxyResult37345.result as Drawable
            }
        }
        // Resolves against the application context, so any theme attributes in the drawable follow
        // the app theme and not an activity theme.
        return ContextCompat.getDrawable(getAppContext2(), id)!!
    }

    fun getString2(i: Int): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37346 = PatchProxy.proxy(arrayOf<Any>(i), this, changeQuickRedirect, false, 14575, arrayOf<Class<*>>(Int::class.java), String::class.java)
            if (localPatchProxyResult37346.isSupported) {
                return localPatchProxyResult37346.result as String
            }
        }
        // The string comes from the resources of whichever context is stored, so it needs
        // appContext to be set.
        return getResources2().getString(i)
    }

    /**
     * get到color
     *
     * @param [id] id
     * @return [Int] color
     */
    fun getColor(id: Int): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37347 = PatchProxy.proxy(arrayOf<Any>(id), this, changeQuickRedirect, false, 14576, arrayOf<Class<*>>(Int::class.java), Int::class.javaPrimitiveType!!)
            if (localPatchProxyResult37347.isSupported) {
                return localPatchProxyResult37347.result as Int
            }
        }
        return ContextCompat.getColor(appContext!!, id)
    }

    fun getDisplayMetrics(): DisplayMetrics {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37348 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14577, arrayOfNulls<Class<*>>(0), DisplayMetrics::class.java)
            if (localPatchProxyResult37348.isSupported) {
                return localPatchProxyResult37348.result as DisplayMetrics
            }
        }
        return appContext!!.resources.displayMetrics
    }

    /**
     * dp 转px
     *
     * @param [dp] dp
     * @return px
     */
    fun dpToPx(dp: Float): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37349 = PatchProxy.proxy(arrayOf<Any>(dp), this, changeQuickRedirect, false, 14578, arrayOf<Class<*>>(Float::class.javaPrimitiveType!!), Int::class.javaPrimitiveType!!)
            if (localPatchProxyResult37349.isSupported) {
                return localPatchProxyResult37349.result as Int
            }
        }
        // The value is rounded to the nearest integer. At density 2.75, 16 dp gives 44.0, which is
        // 44 px, and 1.5 dp gives 4.125, which is 4 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics()).roundToInt()
    }

    /**
     * px转dp
     *
     * @param [px] px
     * @return dp值
     */
    fun pxToDp(px: Int): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37350 = PatchProxy.proxy(arrayOf<Any>(px), this, changeQuickRedirect, false, 14579, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), Int::class.javaPrimitiveType!!)
            if (localPatchProxyResult37350.isSupported) {
                return localPatchProxyResult37350.result as Int
            }
        }
        // The value is truncated toward zero, not rounded. At density 2.75, 100 px gives 36.36,
        // which becomes 36, so pxToDp(dpToPx(x)) may come back one lower than x.
        return (px / getResources2().displayMetrics.density).toInt()
    }

    fun hideKeyboard(activity: Activity) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37351 = PatchProxy.proxy(arrayOf<Any>(activity), this, changeQuickRedirect, false, 14580, arrayOf<Class<*>>(Activity::class.java), Void.TYPE)
            if (localPatchProxyResult37351.isSupported) return
        }
        // Without a focused view no window token is available, and the call does nothing.
        val view = activity.currentFocus
        if (view != null) {
            val binder = view.windowToken
            hideSoftInput(activity, binder)
        }
    }

    fun getScreenWidth(): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37352 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14581, arrayOfNulls<Class<*>>(0), Int::class.java)
            if (localPatchProxyResult37352.isSupported) {
                return localPatchProxyResult37352.result as Int
            }
        }
        // Uses the resource display metrics, which can leave out system decorations.
        // getRealScreenWidth uses the full physical display instead.
        return getDisplayMetrics().widthPixels
    }

    fun getRealScreenWidth(): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37353 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14582, arrayOfNulls<Class<*>>(0), Int::class.java)
            if (localPatchProxyResult37353.isSupported) {
                return localPatchProxyResult37353.result as Int
            }
        }
        return getRealMetrics().widthPixels
    }

    fun getScreenHeight(): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37354 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14583, arrayOfNulls<Class<*>>(0), Int::class.java)
            if (localPatchProxyResult37354.isSupported) {
                return localPatchProxyResult37354.result as Int
            }
        }
        return getDisplayMetrics().heightPixels
    }

    fun getRealScreenHeight(): Int {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37355 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14584, arrayOfNulls<Class<*>>(0), Int::class.java)
            if (localPatchProxyResult37355.isSupported) {
                return localPatchProxyResult37355.result as Int
            }
        }
        return getRealMetrics().heightPixels
    }

    private var cachedMetrics: DisplayMetrics? = null
    private fun getRealMetrics(): DisplayMetrics {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37356 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14585, arrayOfNulls<Class<*>>(0), DisplayMetrics::class.java)
            if (localPatchProxyResult37356.isSupported) {
                return localPatchProxyResult37356.result as DisplayMetrics
            }
        }
        // The real metrics are filled from the default display on the first call only and then
        // reused, so later rotations or display changes do not update them.
        if (cachedMetrics == null) {
            cachedMetrics = DisplayMetrics()
            val windowManager = appContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealMetrics(cachedMetrics)
        }
        return cachedMetrics!!
    }

    /**
     * 切换全屏显示
     *
     * @param window window
     * @param transparent transparent
     */
    fun setStatusBarTransparent(window: Window?, transparent: Boolean) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37357 = PatchProxy.proxy(arrayOf<Any?>(window, transparent), this, changeQuickRedirect, false, 14586, arrayOf<Class<*>>(Window::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE)
            if (localPatchProxyResult37357.isSupported) return
        }
        // A null window is ignored. Otherwise transparent=true calls setFullScreen, and false
        // calls clearFullScreen.
        if (window == null) return
        if (!transparent) {
            clearFullScreen(window)
        } else {
            setFullScreen(window)
        }
    }

    /**
     * 采集并上报设备安全信息
     *
     * @param desc desc
     * @param syncFromServer syncFromServer 
     */
    fun uploadSecurity(type: SecType, desc: String?, syncFromServer: Boolean) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37358 = PatchProxy.proxy(arrayOf<Any?>(type, desc, syncFromServer), this, changeQuickRedirect, false, 14587, arrayOf<Class<*>>(SecType::class.java, String::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE)
            if (localPatchProxyResult37358.isSupported) return
        }
        try {
            val accountId = ServiceManager.accountRouterService?.getUserId()
            val sessionId = ServiceManager.accountRouterService?.getPhone()
            // Both the user id and the phone from the account service must be present. If either
            // is empty, or the service is null, nothing is collected or reported.
            if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(sessionId)) {
                return
            }
            val context = getAppContext2()
            val sourceDesc = type.type
            val channel = getChannel()
            val userAgent = getUserAgent(false)
            val client = "vchat"
            // MDevice.collect gets the context, the SecType's type value, the account data, the
            // channel, a non-secret user agent and a fixed client name. Its return value is only
            // written to the log below.
            val collect = MDevice.collect(context, sourceDesc,
                    accountId, sessionId, channel, userAgent, client, object : StringPairCallback {
                override fun onResult(name: String, s1: String) {
                    if (changeQuickRedirect != null) {
                        val localPatchProxyResult37229 = PatchProxy.proxy(arrayOf(name, s1), this, changeQuickRedirect, false, 14610, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE)
                        if (localPatchProxyResult37229.isSupported) return
                    }
                    // Each named error the collector reports is cached as an API error log under
                    // the tag "sec5", with its name and data. This only happens when the log
                    // service is available.
                    ServiceManager.vchatLogCacheDataHelperService
                            ?.cacheErrorLog("sec5", "name=" + name + " data=" + s1, VchatLocalErrorType.ERROR_API)
                }
            })
            // desc is used only in this log line, and the line is written only once AppEnvironment
            // is ready.
            if (AppEnvironment.isReady()) {
                VLog.error("appSecUpload", "desc=" + desc
                        + " sourceDesc=" + sourceDesc
                        + " accountId=" + accountId
                        + " channel=" + channel
                        + " userAgent=" + userAgent
                        + " client=" + client
                        + " collect=" + collect)
            }
            // With syncFromServer set, a profile fetch is scheduled so its safe section can be
            // checked. Any exception in this method is printed and swallowed.
            if (syncFromServer && !TextUtils.isEmpty(accountId)) {
                postSecurityUpload(accountId!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * 延迟拉取用户资料以同步安全信息
     *
     * @param [accountId] 账户id
     */
    private fun postSecurityUpload(accountId: String) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37359 = PatchProxy.proxy(arrayOf<Any>(accountId), this, changeQuickRedirect, false, 14589, arrayOf<Class<*>>(String::class.java), Void.TYPE)
            if (localPatchProxyResult37359.isSupported) return
        }
        // The fetch runs 1500 ms later on the main thread. Each call schedules its own fetch, so
        // repeated reports lead to repeated fetches.
        getHandler().postDelayed({ uploadSafeInfo(accountId) }, 1500)
    }

    private var safeApi: UserProfileRepository? = null
    private fun uploadSafeInfo(accountId: String) {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37360 = PatchProxy.proxy(arrayOf<Any>(accountId), null, changeQuickRedirect, true, 14605, arrayOf<Class<*>>(String::class.java), Void.TYPE)
            if (localPatchProxyResult37360.isSupported) return
        }
        // The repository is created on the first fetch and reused afterwards, and every fetch uses
        // the same safeInfoCallback.
        if (safeApi == null) {
            safeApi = UserProfileRepository()
        }
        safeApi?.loadUserProfile(accountId, null, null, 0, safeInfoCallback)
    }


    /**
     * 用户资料回调，同步账号信息与安全检测结果
     */
    private val safeInfoCallback = object : ResponseCallback<UserProfileResponse>() {
        // This is the callback's own patch hook, separate from DeviceInfo's. The checks in
        // onSuccess and onFailure read this field.
        var changeQuickRedirect: ChangeQuickRedirect? = null
        override fun onSuccess(result: VchatResponse<UserProfileResponse>) {
            if (changeQuickRedirect != null) {
                val localPatchProxyResult37228 = PatchProxy.proxy(arrayOf<Any>(result), this, changeQuickRedirect, false, 14606, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE)
                if (localPatchProxyResult37228.isSupported) return
            }
            // A response that is not OK is ignored completely, so neither the account data nor the
            // simulator check is touched.
            if (!result.isOk()) {
                return
            }

            val data = result.data
            if (data != null && data.profile != null) {
                // Account fields are updated only when the returned profile's user id matches the
                // signed-in user. The phone-binding block below runs for any profile.
                if (TextUtils.equals(ServiceManager.accountRouterService?.getUserId(), data.profile?.userid)) {
                    ServiceManager.accountRouterService?.setSelfOfficial(data.profile.offical == 1)
                    ServiceManager.accountRouterService?.setDecorators(data.profile.decorators)

                    // An empty avatar or name keeps the stored value. The official flag,
                    // decorators and welcome status are always overwritten.
                    if (!TextUtils.isEmpty(data.profile?.avatar)) {
                        ServiceManager.accountRouterService?.setAvatarGuid(data.profile?.avatar)
                    }
                    ServiceManager.accountRouterService?.setWelcomeStatus(data.profile?.welcomeStatus)
                    if (!TextUtils.isEmpty(data.profile?.name)) {
                        ServiceManager.accountRouterService?.setNickName(data.profile?.name)
                    }
                }
                // With mobile data present, the raw binding is stored first. isbind "1" with both
                // country and phone saves those as the login phone, and "1" with either one
                // missing saves nothing more.
                if (data.profile.mobile != null) {
                    PreferenceCache.getInstance().putJson("sp_key_4_phone_bind", data.profile.mobile)
                    if ("1" == data.profile.mobile.isbind) {
                        if (!TextUtils.isEmpty(data.profile.mobile.country) && !TextUtils.isEmpty(data.profile.mobile.phone)) {
                            val phoneLoginInfo = LoginProfile.PhoneLoginInfo()
                            phoneLoginInfo.country = data.profile.mobile.country
                            phoneLoginInfo.phone = data.profile.mobile.phone
                            ServiceManager.accountRouterService?.savePhoneLoginInfo(phoneLoginInfo, "from user profile api [SplashActivity]")
                        }
                    } else if ("0" == data.profile.mobile.isbind) {
                        val mobileInfo = BaseProfileNoCompanionResponse.MobileBindInfo()
                        PreferenceCache.getInstance().putJson("sp_key_4_phone_bind", mobileInfo)
                        val phoneLoginInfo = LoginProfile.PhoneLoginInfo()
                        ServiceManager.accountRouterService?.savePhoneLoginInfo(phoneLoginInfo, "from user profile api [SplashActivity]")
                    }
                } else {
                    // A profile without mobile data is handled like isbind "0": the binding and
                    // the login phone are both reset to empty objects.
                    val mobileInfo = BaseProfileNoCompanionResponse.MobileBindInfo()
                    PreferenceCache.getInstance().putJson("sp_key_4_phone_bind", mobileInfo)
                    val phoneLoginInfo = LoginProfile.PhoneLoginInfo()
                    ServiceManager.accountRouterService?.savePhoneLoginInfo(phoneLoginInfo, "from user profile api [SplashActivity]")
                }
            }
            // Read from the safe section whether or not a profile was present. This name shadows
            // the callback's result parameter for the rest of the method.
            val result = data?.safe?.result?.simulator

            // Only a simulator result of exactly 1 triggers the log and the unsupported-device
            // exit.
            if (data?.safe != null && result != null && result == 1) {
                VLog.error("vchat_safe", data.safe?.toString())
                ServiceManager.vchatApplicationLikeService?.showUnsupportedDevice()
            }
        }

        override fun onFailure(msg: String) {
            if (changeQuickRedirect != null) {
                val localPatchProxyResult37230 = PatchProxy.proxy(arrayOf<Any>(msg), this, changeQuickRedirect, false, 14607, arrayOf<Class<*>>(String::class.java), Void.TYPE)
                if (localPatchProxyResult37230.isSupported) return
            }
        }

        override fun onError() {}
        override fun onComplete() {}
        override fun showLoading() {}
        override fun dissMissLoading() {}
    }

    /*******************************************环境配置 */
    val baseUrl: String
        get() {
            if (changeQuickRedirect != null) {
                val localPatchProxyResult37365 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14590, arrayOfNulls<Class<*>>(0), String::class.java)
                if (localPatchProxyResult37365.isSupported) {
                    return localPatchProxyResult37365.result as String
                }
            }
            // The test-server preference is read only once AppEnvironment is ready. Before that,
            // the built-in host_address resource is always used.
            if (AppEnvironment.isReady()) {
                val tesServer = PreferenceCache.getInstance().get("sp_test_api_server", "") as String

                //测试服
                if (!TextUtils.isEmpty(tesServer)) {
                    return if (!tesServer.endsWith("/")) {
                        "$tesServer/"
                    } else tesServer
                }
            }
            return getResources2().getString(R.string.host_address)
        }

    /**
     * @return String 
     */
    fun getHostNewAddress(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37366 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14591, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37366.isSupported) {
                return localPatchProxyResult37366.result as String
            }
        }
        // Always comes from the host_new_address resource and ignores any test-server preference.
        return getResources2().getString(R.string.host_new_address)
    }

    /**
     * @return boolean 
     */
    fun isTestHost(): Boolean {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37367 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14592, arrayOfNulls<Class<*>>(0), Boolean::class.javaPrimitiveType!!)
            if (localPatchProxyResult37367.isSupported) {
                return localPatchProxyResult37367.result as Boolean
            }
        }
        return getResources2().getString(R.string.host_address) == baseUrl
    }

    /**
     * @return礼物地址
     */
    fun getGift1HostAddress(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37368 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14593, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37368.isSupported) {
                return localPatchProxyResult37368.result as String
            }
        }
        // A non-empty "sp_zt_test_api_server" preference overrides the gift_1_host_address
        // resource, but only after AppEnvironment is ready. Unlike baseUrl, no trailing slash is
        // added.
        return if (AppEnvironment.isReady()) {
            val tentacleHost = PreferenceCache.getInstance().get("sp_zt_test_api_server", "") as String
            if (TextUtils.isEmpty(tentacleHost)) getResources2().getString(R.string.gift_1_host_address) else tentacleHost
        } else {
            getResources2().getString(R.string.gift_1_host_address)
        }
    }

    /**
     * @return String 
     */
    fun getGiftJavaHostAddress(): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37369 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14594, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37369.isSupported) {
                return localPatchProxyResult37369.result as String
            }
        }
        return if (AppEnvironment.isReady()) {
            // The same override pattern, using the "sp_zt_java_api_server" preference and the
            // gift_java_host_address resource.
            val javaHost = PreferenceCache.getInstance().get("sp_zt_java_api_server", "") as String
            if (TextUtils.isEmpty(javaHost)) getResources2().getString(R.string.gift_java_host_address) else javaHost
        } else {
            getResources2().getString(R.string.gift_java_host_address)
        }
    }

    /**
     * @return String 
     */
    val gift1TestHostAddress: String
        get() {
            if (changeQuickRedirect != null) {
                val localPatchProxyResult37371 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14596, arrayOfNulls<Class<*>>(0), String::class.java)
                if (localPatchProxyResult37371.isSupported) {
                    return localPatchProxyResult37371.result as String
                }
            }
            // Uses the same preference key and resource as getGift1HostAddress, so both always
            // return the same value.
            return if (AppEnvironment.isReady()) {
                val tentacleHost = PreferenceCache.getInstance().get("sp_zt_test_api_server", "") as String
                if (TextUtils.isEmpty(tentacleHost)) getResources2().getString(R.string.gift_1_host_address) else tentacleHost
            } else {
                getResources2().getString(R.string.gift_1_host_address)
            }
        }

    fun isGiftApiHost(domain: String?): Boolean {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37372 = PatchProxy.proxy(arrayOf<Any?>(domain), this, changeQuickRedirect, false, 14597, arrayOf<Class<*>>(String::class.java), Boolean::class.javaPrimitiveType!!)
            if (localPatchProxyResult37372.isSupported) {
                return localPatchProxyResult37372.result as Boolean
            }
        }
        if (TextUtils.isEmpty(domain)) {
            return false
        }
        // Matching is exact and case-sensitive against NetManager.PRESET_HOSTS, with no subdomain
        // or port handling. A null or empty domain gives false.
        for (host in NetManager.PRESET_HOSTS) {
            if (host == domain) {
                return true
            }
        }
        return false
    }

    /**
     * @param domain domain 
     * @return boolean 
     */
    fun isVchatApiHost(domain: String?): Boolean {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37373 = PatchProxy.proxy(arrayOf<Any?>(domain), this, changeQuickRedirect, false, 14598, arrayOf<Class<*>>(String::class.java), Boolean::class.javaPrimitiveType!!)
            if (localPatchProxyResult37373.isSupported) {
                return localPatchProxyResult37373.result as Boolean
            }
        }
        // Exact string comparison, so a null domain or one with a port or path gives false.
        return "vchat-api.example" == domain
    }

    val isTestServerSet: Boolean
        get() {
            if (changeQuickRedirect != null) {
                val localPatchProxyResult37374 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14599, arrayOfNulls<Class<*>>(0), Boolean::class.javaPrimitiveType!!)
                if (localPatchProxyResult37374.isSupported) {
                    return localPatchProxyResult37374.result as Boolean
                }
            }
            // True only when AppEnvironment is ready and the "sp_test_api_server" preference is
            // non-empty.
            return if (AppEnvironment.isReady()) {
                val url = (PreferenceCache.getInstance().get("sp_test_api_server", "") as String)
                !TextUtils.isEmpty(url)
            } else
                false
        }

    fun buildLuaUrl(entry: String, extraParams: Map<String, String>?): String {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37375 = PatchProxy.proxy(arrayOf<Any?>(entry, extraParams), this, changeQuickRedirect, false, 14600, arrayOf<Class<*>>(String::class.java, Map::class.java), String::class.java)
            if (localPatchProxyResult37375.isSupported) {
                return localPatchProxyResult37375.result as String
            }
        }
        val params = StringBuilder()
        if (!CollectionUtil.isEmpty(extraParams) && extraParams != null) {
            // Each entry becomes "&key=value", with keys, values and entry inserted as given. They
            // must already be URL-safe. Entry "home" with {a=1} gives "?entry=home&a=1&_bid=…".
            for ((key, value) in extraParams) {
                params.append("&").append(key).append("=").append(value)
            }
        }
        if (AppEnvironment.isReady()) {
            val tesServer = PreferenceCache.getInstance().get("sp_test_api_server", "") as String
            // Any non-empty test-server preference switches to the test script host, using the
            // same path and query as the production URL below.
            if (!TextUtils.isEmpty(tesServer)) {
                return "https://test-s.example/fep/app/vchat-lua/vchat-lua/v-/1.x/sources/index.lua?entry=$entry$params&_bid=1003671"
            }
        }
        return "https://h5-vchat.example/fep/app/vchat-lua/vchat-lua/v-/1.x/sources/index.lua?entry=$entry$params&_bid=1003671"
    }

    fun isSpecialCode(code: String?): Boolean {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37376 = PatchProxy.proxy(arrayOf<Any?>(code), this, changeQuickRedirect, false, 14602, arrayOf<Class<*>>(String::class.java), Boolean::class.javaPrimitiveType!!)
            if (localPatchProxyResult37376.isSupported) {
                return localPatchProxyResult37376.result as Boolean
            }
        }
        // Exactly six codes match, compared as strings. A null code gives false, and " 10000" or
        // "10000.0" do not match.
        return if (code == null) false else code == "10000"
                || code == "10001"
                || code == "10002"
                || code == "10003"
                || code == "10004"
                || code == "10100"
    }

    fun setBold(view: TextView, isSetFakeBold: Boolean): TextView {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37377 = PatchProxy.proxy(arrayOf<Any?>(view, isSetFakeBold), this, changeQuickRedirect, false, 14603, arrayOf<Class<*>>(TextView::class.java, Boolean::class.javaPrimitiveType!!), TextView::class.java)
            if (localPatchProxyResult37377.isSupported) {
                return localPatchProxyResult37377.result as TextView
            }
        }
        // Fake bold changes only the paint's stroke, so it works with any typeface. The same view
        // is returned so calls can be chained.
        view.paint.isFakeBoldText = isSetFakeBold
        return view
    }

    private val mmuidLazy = lazy<String?> {
        if (changeQuickRedirect != null) {
            val localPatchProxyResult37307 = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 14608, arrayOfNulls<Class<*>>(0), String::class.java)
            if (localPatchProxyResult37307.isSupported) {
                return@lazy localPatchProxyResult37307.result as String?
            }
        }
        // The "vchat_mmuid" preference is tried first. A missing or non-String value counts as
        // empty and triggers generation.
        var uid = PreferenceCache.getInstance().get("vchat_mmuid", "") as? String
        if (TextUtils.isEmpty(uid)) {
            try {
                // A newly generated id is persisted right away, so later processes read it from
                // the preference instead of generating it again.
                uid = MDevice.getmmuid(AppEnvironment.context, null)
                PreferenceCache.getInstance().put("vchat_mmuid", uid)
            } catch (throwable: Throwable) {
                // Any Throwable from generation or storage gives an empty string. Because the lazy
                // caches it, getMmuid returns "" until the process restarts.
                return@lazy ""
            }

        }
        return@lazy uid
    }
    /**
     * An empty string means not known yet. getMacAddress fills it from the preference or the
     * hardware.
     */
    private var cachedMacAddress = ""
    /**
     * Stays null until setContext or getAppContext2 fills it. getResources2, getColor,
     * getDisplayMetrics and getRealMetrics all read it with !!.
     */
    private var appContext: Context? = null
    /**
     * Bound to the main looper when the object is initialized, so getHandler can be called from
     * any thread and still posts work to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
}
