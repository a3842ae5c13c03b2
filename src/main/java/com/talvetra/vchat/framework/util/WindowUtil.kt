package com.talvetra.vchat.framework.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager

/**
 * Window set-up of a half-screen page: a transparent, non-full-screen window that shows the page
 * below it, and a transparent status bar with light icons over it.
 */
object WindowUtil {

    fun setupWindow(activity: Activity) {
        // Nothing is set up when the activity has no window.
        val window = activity.window ?: return
        // Clearing FLAG_FULLSCREEN keeps the status bar shown above the half-screen page.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // A transparent background lets the page below show through the part this page does not
        // cover.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setupStatusBar(activity: Activity) {
        StatusBarUtil.setTransparent(activity)
        StatusBarUtil.setLightMode(activity, false)
    }
}
