/*
 * Builds a full-width dialog pinned to the top, with a transparent, padding-free window whose
 * height matches the host activity's visible frame, and binds four text views from a fixed layout.
 * The views are exposed read-only and are only filled in by onCreate, so a listener set through
 * setConfirmListener before the dialog is shown is the signal that they are ready.
 */
package com.talvetra.vchat.bb.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ConfirmDialog(context: Context) : Dialog(context, R.style.VchatDialogTheme) {
    var titleView: TextView? = null
        private set
    var messageView: TextView? = null
        private set
    var cancelView: TextView? = null
        private set
    var confirmView: TextView? = null
        private set
    private var confirmListener: CommonConfirmDialog.ViewCreatedListener? = null

    /**
     * This only has an effect if it is called before onCreate, because the listener is read once,
     * at the end of onCreate.
     */
    fun setConfirmListener(listener: CommonConfirmDialog.ViewCreatedListener?) {
        this.confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 16203, arrayOf(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        window?.let {
            it.setBackgroundDrawableResource(R.color.transparent)
        }
        window?.let {
            it.decorView?.let {
                it.setPadding(0, 0, 0, 0)
            }
        }
        val attributes = window?.attributes?.also {
            it.gravity = Gravity.TOP
            // -1 is MATCH_PARENT, so the window spans the full screen width.
            it.width = -1
            // Fit the dialog to the visible area of the host activity, or fill the screen if unknown
            val frame = Rect()
            context.findActivity()?.window?.decorView?.getWindowVisibleDisplayFrame(frame)
            // If no activity is found, the Rect stays empty, height() is 0 and the height falls
            // back to -1. A visible frame of 1800 pixels gives a height of 1800.
            it.height = if (frame.height() > 0) frame.height() else -1
            it.windowAnimations = R.style.bbc_FadeDialogAnimationStyle
        }
        // The attributes are assigned back so that the window applies the new gravity, size and
        // animation.
        window?.attributes = attributes
        setContentView(R.layout.bbc_common_confirm_dialog_layout)
        titleView = findViewById(R.id.common_confirm_dialog_title)
        messageView = (findViewById<TextView?>(R.id.common_confirm_dialog_message)).also {
            // A highlight colour of 0 is fully transparent, so pressing or selecting text in the
            // message shows no highlight.
            it?.highlightColor = 0
        }
        cancelView = findViewById(R.id.common_confirm_dialog_cancel)
        confirmView = findViewById(R.id.common_confirm_dialog_confirm)
        // This is called after all four views are bound, so the listener can fill them in.
        confirmListener?.onViewCreated()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
