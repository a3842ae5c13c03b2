/*
 * Gives a TextView's background a tint colour. The colour comes from the feed_fill_color attribute
 * of the FillColorImageView styleable, or from a colour resource passed to setFillColor.
 * setFillColor resolves the resource with ContextCompat, wraps and mutates the current background,
 * tints it and sets the result as the new background.
 */
package com.talvetra.vchat.feed.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.talvetra.vchat.feed.R

class FillColorTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
    /**
     * This is 0 when the attribute is not given.
     */
    private var fillColor: Int = 0

    init {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.FillColorImageView, defStyleAttr, 0)
        fillColor = ta.getColor(R.styleable.FillColorImageView_feed_fill_color, 0)
        ta.recycle()
        val drawable: Drawable

        // The tinted wrapper is not set back as the background, and a null background is left
        // untinted.
        val bg = background
        if (bg != null) {
            // mutate keeps the tint from reaching other views that share the same drawable state.
            drawable = DrawableCompat.wrap(bg).mutate()
            DrawableCompat.setTint(drawable, fillColor)
        }
    }

    fun setFillColor(@ColorRes colorRes: Int) {
        fillColor = ContextCompat.getColor(context, colorRes)
        val drawable = DrawableCompat.wrap(background).mutate()
        DrawableCompat.setTint(drawable, fillColor)
        background = drawable
    }
}
