package com.talvetra.vchat.framework.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

/**
 * Status bar styling of an activity window: colour, transparent (content drawn under the bar),
 * translucent, full screen, and light mode (dark icons and text) or dark mode (light ones).
 */
object StatusBarUtil {

    private fun addUiFlags(activity: Activity, flags: Int) {
        val decor = activity.window.decorView
        // OR keeps flags others have set; clearUiFlags uses AND NOT for the same reason.
        decor.systemUiVisibility = decor.systemUiVisibility or flags
    }

    private fun clearUiFlags(activity: Activity, flags: Int) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and flags.inv()
    }

    /** colorRes is a colour resource; 0 means transparent. */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        // colorRes must be a colour resource id, not an ARGB value; for a value use setColor.
        setColor(activity, if (colorRes == 0) Color.TRANSPARENT else ContextCompat.getColor(activity, colorRes))
    }

    /** color is a colour value (ARGB). */
    @JvmStatic
    fun setColor(activity: Activity, color: Int) {
        val window = activity.window
        // A translucent status flag overrides statusBarColor, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /** Transparent bar with the content laid out beneath it. */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        setColor(activity, Color.TRANSPARENT)
        // LAYOUT_FULLSCREEN lets content draw under the bar; LAYOUT_STABLE keeps insets steady
        // when bars show or hide.
        addUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    @JvmStatic
    fun clearStatusBarTransparent(activity: Activity) {
        // Only LAYOUT_FULLSCREEN is cleared; LAYOUT_STABLE and the transparent colour stay.
        clearUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    @JvmStatic
    @JvmOverloads
    fun setTranslucent(activity: Activity, alpha: Int = 0) {
        // Black with alpha clamped to 0..255: 0 is fully clear, 255 opaque black.
        setColor(activity, Color.argb(alpha.coerceIn(0, 255), 0, 0, 0))
        addUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /** Light mode: dark icons and text on a light bar (light = true), else light ones. */
    @JvmStatic
    @JvmOverloads
    fun setLightMode(activity: Activity, light: Boolean = true) {
        if (light) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect from API 23.
            addUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            clearUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    /** Dark mode: light icons and text on a dark bar (dark = true). */
    @JvmStatic
    @JvmOverloads
    fun setDarkMode(activity: Activity, dark: Boolean = true) = setLightMode(activity, !dark)

    @JvmStatic
    fun setFullScreen(activity: Activity) {
        // Hides the bar itself, apart from the layout flags set by setTransparent.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @JvmStatic
    fun clearFullScreen(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** Immersive page: transparent bar with dark text over the content. */
    @JvmStatic
    fun initStatusBar(activity: Activity) {
        setTransparent(activity)
        // Both steps only add flags, so the transparent layout set just before stays.
        setLightMode(activity)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = ScreenUtil.getStatusHeight(context)
}
