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
        decor.systemUiVisibility = decor.systemUiVisibility or flags
    }

    private fun clearUiFlags(activity: Activity, flags: Int) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and flags.inv()
    }

    /** colorRes is a colour resource; 0 means transparent. */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        setColor(activity, if (colorRes == 0) Color.TRANSPARENT else ContextCompat.getColor(activity, colorRes))
    }

    /** color is a colour value (ARGB). */
    @JvmStatic
    fun setColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /** Transparent bar with the content laid out beneath it. */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        setColor(activity, Color.TRANSPARENT)
        addUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    @JvmStatic
    fun clearStatusBarTransparent(activity: Activity) {
        clearUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    @JvmStatic
    @JvmOverloads
    fun setTranslucent(activity: Activity, alpha: Int = 0) {
        setColor(activity, Color.argb(alpha.coerceIn(0, 255), 0, 0, 0))
        addUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    @JvmStatic
    fun setAlpha(activity: Activity, alpha: Int) = setTranslucent(activity, alpha)

    /** Light mode: dark icons and text on a light bar (light = true), else light ones. */
    @JvmStatic
    @JvmOverloads
    fun setLightMode(activity: Activity, light: Boolean = true) {
        if (light) {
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
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @JvmStatic
    fun clearFullScreen(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** Immersive page: transparent bar with dark text over the content. */
    @JvmStatic
    fun setImmersiveStatusBar(activity: Activity) {
        setTransparent(activity)
        setLightMode(activity)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = ScreenUtil.getStatusHeight(context)

    // The names below are the same operations under the names their callers use.
    @JvmStatic fun setStatusBarTransparent(activity: Activity) = setTransparent(activity)
    @JvmStatic fun setTransparentStatusBar(activity: Activity) = setTransparent(activity)
    @JvmStatic fun makeTransparent(activity: Activity) = setTransparent(activity)
    @JvmStatic fun applyTransparent(activity: Activity) = setTransparent(activity)
    @JvmStatic fun setupTransparent(activity: Activity) = setTransparent(activity)
    @JvmStatic fun setTranslucentForImageView(activity: Activity) = setTransparent(activity)
    @JvmStatic fun setTranslucentStatus(activity: Activity) = setTranslucent(activity)
    @JvmStatic fun setTranslucentStatusBar(activity: Activity) = setTranslucent(activity)
    @JvmStatic fun applyTranslucent(activity: Activity) = setTranslucent(activity)
    @JvmStatic fun setStatusBarLightMode(activity: Activity) = setLightMode(activity)
    @JvmStatic @JvmOverloads fun setLightStatusBar(activity: Activity, light: Boolean = true) = setLightMode(activity, light)
    @JvmStatic fun applyLightStatusBar(activity: Activity) = setLightMode(activity)
    @JvmStatic fun applyLightMode(activity: Activity) = setLightMode(activity)
    @JvmStatic fun setupLightMode(activity: Activity) = setLightMode(activity)
    @JvmStatic fun setStatusBarLight(activity: Activity) = setLightMode(activity)
    @JvmStatic fun setStatusBarDarkText(activity: Activity) = setLightMode(activity)
    @JvmStatic fun setDarkText(activity: Activity) = setLightMode(activity)
    @JvmStatic fun applyStatusBarTextColor(activity: Activity) = setLightMode(activity)
    @JvmStatic fun setStatusBarTextMode(activity: Activity) = setLightMode(activity)
    @JvmStatic fun setStatusBarTextStyle(activity: Activity) = setLightMode(activity)
    @JvmStatic fun applyStatusBarMode(activity: Activity) = setLightMode(activity)
    @JvmStatic fun setStatusBarDark(activity: Activity) = setDarkMode(activity)
    @JvmStatic fun setStatusBarDarkMode(activity: Activity) = setDarkMode(activity)
    @JvmStatic fun darkMode(activity: Activity) = setDarkMode(activity)
    @JvmStatic fun applyStatusBar(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun initStatusBar(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun prepareStatusBar(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun setStatusBar(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun initWindow(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun applyStyle(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun immersive(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun applyImmersive(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun setStatusBarImmersive(activity: Activity) = setImmersiveStatusBar(activity)
    @JvmStatic fun restoreStatusBar(activity: Activity) = clearStatusBarTransparent(activity)
}
