package com.talvetra.vchat.bb.common.dimen

import android.content.res.Resources

/** Converts dp to whole pixels with the screen density. */
fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

/** Converts dp to whole pixels with the screen density, rounded to the nearest pixel. */
fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * JvmName is needed because this compiles to the same dpToPx(int) signature as the function above.
 */
@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

@JvmName("floatDpToPx")
fun Float.dpToPx(): Int = dpToPx(this)
