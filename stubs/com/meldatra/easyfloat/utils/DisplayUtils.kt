package com.meldatra.easyfloat.utils

import android.content.Context

/**
 * Stand-in for the display helpers of the vendor's EasyFloat fork: dp to px and the screen width,
 * from the context's display metrics.
 */
object DisplayUtils {
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
