/*
 * Works out whether the screen has a notch and how tall it is, picking a method from the
 * lowercased Build.BRAND. Huawei/Honor and vivo are asked through reflection on vendor classes,
 * OPPO through a system feature flag, and Xiaomi through a system property or a framework dimen.
 * Every other brand uses the top safe inset of a DisplayCutout. That cutout is cached in shared
 * state that only updateCutout fills, so cutout-based answers stay false or zero until it has run.
 * Reflection failures are swallowed and give false or zero.
 */
package com.talvetra.vchat.framework.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.DisplayCutout
import com.talvetra.vchat.framework.AppEnvironment
import java.util.Locale

object ImmersiveHelper {

    /**
     * Last cutout read by updateCutout; stays null on API levels up to P or before any update, and
     * every reader then treats the inset as 0.
     */
    private var cutout: DisplayCutout? = null

    fun getCutout(): DisplayCutout? {
        return cutout
    }

    fun hasNotch(): Boolean {
        var hasNotch = false
        // Lowercasing lets "HUAWEI" or "Honor" match the exact strings below; any other brand,
        // including an empty one, falls to the cutout branch.
        val manufacturer = Build.BRAND?.lowercase(Locale.getDefault()) ?: ""
        if (TextUtils.equals("huawei", manufacturer) || TextUtils.equals("honor", manufacturer)) {
            hasNotch = hasHuaweiNotch()
        } else if (TextUtils.equals("oppo", manufacturer)) {
            hasNotch = hasOppoNotch()
        } else if (TextUtils.equals("vivo", manufacturer)) {
            hasNotch = hasVivoNotch()
        } else if (TextUtils.equals("xiaomi", manufacturer)) {
            hasNotch = hasXiaomiNotch()
        } else {
            // Greater than P means API 29 and up, so Android P itself never reaches the cutout
            // check here.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                try {
                    hasNotch = (cutout?.safeInsetTop ?: 0) > 0
                } catch (e: Exception) {

                }
            }
        }
        return hasNotch
    }

    fun hasHuaweiNotch(): Boolean {
        var hasNotch = false
        try {
            val HwNotchSizeUtilClass =
                AppEnvironment.context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val method = HwNotchSizeUtilClass.getMethod("hasNotchInScreen")
            // The vendor method is static, so the receiver passed to invoke is ignored; any
            // failure leaves hasNotch false.
            hasNotch = method.invoke(HwNotchSizeUtilClass) as Boolean
        } catch (e: Throwable) {

        }
        return hasNotch
    }

    private fun hasDisplayCutout(): Boolean {
        var hasNotch = false
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            hasNotch = (cutout?.safeInsetTop ?: 0) > 0
        }
        return hasNotch
    }

    private fun hasOppoNotch(): Boolean {
        return AppEnvironment.context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism") ||
                hasDisplayCutout()
    }

    private fun hasXiaomiNotch(): Boolean {
        // A property value of exactly 1 counts as a notch; anything else, or the default 0 when
        // reflection fails, falls back to the cached cutout.
        val mode = getSystemPropertyInt(AppEnvironment.context, "ro.miui.notch", 0)
        return mode == 1 || hasDisplayCutout()
    }

    // Reads an int system property through reflection, falling back to defValue
    @Throws(IllegalArgumentException::class)
    private fun getSystemPropertyInt(context: Context, key: String, defValue: Int): Int? {
        var value: Int? = defValue
        try {
            val c = context.classLoader
                .loadClass("android.os.SystemProperties")
            val get = c.getMethod("getInt", String::class.java, Int::class.java)
            value = get.invoke(c, key, defValue) as Int
        } catch (e: IllegalArgumentException) {
            throw e
        } catch (e: Exception) {

        }
        return value
    }

    private fun hasVivoNotch(): Boolean {
        var hasNotch = false
        try {
            val vivoCls = AppEnvironment.context.classLoader.loadClass("android.util.FtFeature")
            val isFeatureSupport = vivoCls.getMethod("isFeatureSupport", Integer.TYPE)
            // On success the result is still ORed with the cutout inset; any reflection failure
            // returns the cutout check alone.
            hasNotch = isFeatureSupport.invoke(vivoCls, 0x00000020) as Boolean
        } catch (e: ClassNotFoundException) {
            return hasDisplayCutout()
        } catch (e: NoSuchMethodException) {
            return hasDisplayCutout()
        } catch (e: Exception) {
            return hasDisplayCutout()
        } catch (e: Throwable) {
            return hasDisplayCutout()
        }
        return hasNotch || hasDisplayCutout()
    }

    /**
     * Uses the same brand dispatch as hasNotch but does not check that a notch exists, e.g. OPPO
     * always returns the status bar height.
     */
    fun getNotchHeight(context: Context): Int {
        var height = 0
        val manufacturer = Build.BRAND?.lowercase(Locale.getDefault()) ?: ""
        if (TextUtils.equals("huawei", manufacturer) || TextUtils.equals("honor", manufacturer)) {
            height = getHuaweiNotchHeight(context)
        } else if (TextUtils.equals("vivo", manufacturer)) {
            height = getVivoNotchHeight()
        } else if (TextUtils.equals("oppo", manufacturer)) {
            height = getOppoNotchHeight()
        } else if (TextUtils.equals("xiaomi", manufacturer)) {
            height = getXiaomiNotchHeight()
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                try {
                    // The cached cutout wins even when its inset is 0; only when it is null is the
                    // passed context's window read, and only if it is an Activity.
                    height = cutout?.safeInsetTop ?: (context as? Activity)?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
                } catch (e: Exception) {

                }
            }
        }
        return height
    }

    private fun getHuaweiNotchHeight(context: Context): Int {
        // Every failure path returns ret[1], which is 0; on success index 1 of the vendor array is
        // taken as the height.
        val ret = intArrayOf(0, 0)
        val notchSize: IntArray
        try {
            val HwNotchSizeUtilClass = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val method = HwNotchSizeUtilClass.getMethod("getNotchSize")
            notchSize = method.invoke(HwNotchSizeUtilClass) as IntArray

        } catch (e: ClassNotFoundException) {
            return ret[1]
        } catch (e: NoSuchMethodException) {
            return ret[1]
        } catch (e: Exception) {
            return ret[1]
        } catch (e: Throwable) {
            return ret[1]
        }
        return notchSize[1]
    }

    private fun getVivoNotchHeight(): Int {
        // A fixed 27 dp converted to pixels, not a measured value.
        return DensityUtil.dpToPx(27f)
    }

    private fun getOppoNotchHeight(): Int {
        return StatusBarUtil.getStatusBarHeight(AppEnvironment.context)
    }

    private fun getXiaomiNotchHeight(): Int {
        var height = 0
        // A resource id of 0 means the framework defines no such dimen; a height of 0 then falls
        // back to the cutout inset on API 29 and up.
        val resourceId = AppEnvironment.getResources().getIdentifier("notch_height", "dimen", "android")
        if (resourceId > 0) {
            height = AppEnvironment.getResources().getDimensionPixelSize(resourceId)
        }
        if (height == 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            height = cutout?.safeInsetTop ?: 0
        }
        return height
    }

    /**
     * Has to run with an activity whose decor view has window insets before the cutout checks can
     * report anything. A null activity or an API level up to P leaves the old value in place,
     * while missing insets reset it to null.
     */
    fun updateCutout(activity: Activity?) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (activity == null) return
            cutout = activity.window?.decorView?.rootWindowInsets?.displayCutout
        }
    }

}
