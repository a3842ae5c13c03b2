/*
 * Popup that shows the follow guide layout at its wrapped size, uses an animation style and closes
 * on outside touch; create inflates that layout and wraps it.
 */
package com.talvetra.vchat.feed.follow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.talvetra.vchat.feed.R

class FollowGuidePopup(contentView: View) : PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    init {
        animationStyle = R.style.bbc_popwindow_fade_in_anim_style
        isOutsideTouchable = true
        isTouchable = true
    }

    /**
     * create inflates the layout with no parent, so the popup's own WRAP_CONTENT size applies.
     */
    companion object GuidePopupFactory {
        fun create(context: Context): FollowGuidePopup {
            return View.inflate(context, R.layout.feed_window_guide_feed_follow, null).run {
                FollowGuidePopup(this)
            }
        }
    }
}
