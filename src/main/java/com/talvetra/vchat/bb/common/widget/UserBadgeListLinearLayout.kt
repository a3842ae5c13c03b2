package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide

/**
 * A row of a user's badge icons (wealth, charm, star, ...) in the order given; empty URLs are
 * skipped and the row is gone when no badge is left.
 */
class UserBadgeListLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun setBadges(vararg iconUrls: String?) {
        removeAllViews()
        val density = resources.displayMetrics.density
        for (url in iconUrls) {
            if (url.isNullOrEmpty()) continue
            val icon = ImageView(context)
            icon.adjustViewBounds = true
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, (16 * density).toInt())
            params.marginEnd = (2 * density).toInt()
            addView(icon, params)
            Glide.with(this).load(url).into(icon)
        }
        visibility = if (childCount > 0) VISIBLE else GONE
    }
}
