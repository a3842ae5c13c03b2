/*
 * A focused hint popup sized to its content. It fades in and closes on touches outside it. The
 * factory inflates the guide layout, and init applies the animation, touch flags and background,
 * so create is the intended way to build it.
 */
package com.talvetra.vchat.module_profile.view.window


import com.talvetra.vchat.module_profile.R
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 通用提示聚焦弹出窗口
 */
class GuidePopupWindow(contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    private fun setupWindow() {
        this.animationStyle = R.style.bbc_popwindow_fade_in_anim_style
        this.isOutsideTouchable = true
        this.isTouchable = true
        // Casts the view's context to Activity, so create must receive an Activity or construction
        // throws.
        setBackgroundDrawable(
            (contentView.context as Activity).getDrawable(
                R.drawable.profile_bg_window_empty_bg
            )
        )
    }

    init {
        setupWindow()
    }

    /**
     * 引导弹出窗口工厂
     */
    companion object GuidePopupFactory {
        /**
         * 获得
         *
         * @param context 上下文
         * @return [GuidePopupWindow]
         */
        fun create(context: Context): GuidePopupWindow {
            // Inflated with a null parent, so the WRAP_CONTENT sizes passed to the constructor
            // decide the popup's size.
            val contentView = View.inflate(
                context,
                R.layout.profile_window_guide_profile,
                null
            )
            return GuidePopupWindow(contentView)
        }
    }

}
