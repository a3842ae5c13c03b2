/*
 * Inflates the chat_resonance_guid layout into a wrap-content popup with a fade animation that
 * neither takes focus nor closes on outside touches.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.talvetra.vchat.R

class ChatResonanceGuidePopup(contentView: View) : PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    init {
        setupWindow()
    }

    private fun setupWindow() {
        animationStyle = R.style.bbc_popwindow_fade_in_anim_style
        isOutsideTouchable = false
        // Overrides the true focusable flag passed to the superclass constructor, since init runs
        // after that constructor.
        isFocusable = false
    }

    companion object Factory{
        fun create(context: Context): ChatResonanceGuidePopup {
            val view = View.inflate(context, R.layout.chat_resonance_guid, null)
            return ChatResonanceGuidePopup(view)
        }
    }

}
