package com.talvetra.vchat.app.common

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat
import com.talvetra.vchat.framework.AppEnvironment
import kotlin.math.roundToInt

/**
 * Sizes and colours for views: dp to pixels by the screen density, colours from the app's
 * resources.
 */
object UiUtils {

    /**
     * A null context falls back to the density of the system resources.
     */
    private fun density(context: Context?): Float =
        (context?.resources ?: Resources.getSystem()).displayMetrics.density

    /**
     * The Int versions round to the nearest pixel: 3 dp at density 2.625 is 7.875, giving 8.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * density(null)).roundToInt()

    /**
     * The Float versions are not rounded.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * density(null)

    @JvmStatic
    fun dpToPx(dp: Int, context: Context?): Int = (dp * density(context)).roundToInt()

    @JvmStatic
    fun dpToPx(dp: Float, context: Context?): Float = dp * density(context)

    @JvmStatic
    fun dp2px(dp: Int, context: Context?): Int = dpToPx(dp, context)

    @JvmStatic
    fun dp2px(dp: Float, context: Context?): Float = dpToPx(dp, context)

    /** A colour of the app's resources. */
    @JvmStatic
    fun getColor(colorRes: Int): Int = ContextCompat.getColor(AppEnvironment.context, colorRes)

    /** The same float conversion, under the name some callers use. */
    object DisplayUtils2 {
        @JvmStatic
        fun dpToPx(dp: Float): Float = UiUtils.dpToPx(dp)
    }
}
