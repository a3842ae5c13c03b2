/*
 * Builds a focusable popup that wraps its content and shows a fixed tip about room CP ranking. The
 * create factory inflates window_guide_room_cp and hands it to the constructor. The constructor's
 * init step sets the fade animation, turns off touch handling and writes the tip into the
 * TriangleTipTextView found under tips_tv.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CpGuideWindow(contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    /**
     * This named companion serves as the factory and also holds the class's Robust patch hook.
     */
    companion object CpGuideWindowFactory {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun create(context: Context): CpGuideWindow {
            if (null != changeQuickRedirect) {
                if (PatchProxy.isSupport(arrayOf<Any?>(context), this, changeQuickRedirect, false, 46905, arrayOf(
                        Context::class.java), CpGuideWindow::class.java)) {
                    return PatchProxy.accessDispatch(arrayOf<Any?>(context), this, changeQuickRedirect, false, 46905,
                        arrayOf(Context::class.java), CpGuideWindow::class.java) as CpGuideWindow
                }
            }
            // Inflated without a parent, so the root's layout params are not applied; the popup's
            // WRAP_CONTENT sizes decide the window size.
            val root = View.inflate(context, R.layout.window_guide_room_cp, null)
            return CpGuideWindow(root)
        }
    }

    private var tipTextView: TriangleTipTextView? = null

    /**
     * Runs after PopupWindow's constructor has stored contentView, which setupContent reads.
     */
    init {
        setupContent()
    }

    private fun setupContent() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 46904, arrayOfNulls<Class<*>>(0), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOfNulls(0), this, changeQuickRedirect, false, 46904, arrayOfNulls<Class<*>>(0), Void.TYPE)
                return
            }
        }
        animationStyle = R.style.bbc_popwindow_fade_in_anim_style
        isOutsideTouchable = false
        // The window takes no touch events, so the tip is display-only.
        isTouchable = false
        // If tips_tv is not found, tipTextView stays null and the text step is skipped.
        tipTextView = contentView.findViewById(R.id.tips_tv) ?: null
        tipTextView?.setTipText("榜1cp将获得3天cp上麦动效")
    }

}
