/*
 * Makes a dialog window draw edge to edge. It clears the window background and sets layout flags
 * so content can extend under the system bars. It then makes the status and navigation bars
 * transparent and lets the window paint their backgrounds.
 */
package com.talvetra.vchat.guest_mode.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager

object ImmersiveWindowHelper {

    fun applyImmersiveWindow(window: Window?) {
        // A null window is skipped, so nothing is changed.
        window ?: return
        val decorView = window.decorView
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
    }
}
