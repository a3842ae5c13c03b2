/*
 * Shows a failure dialog whose body text is the message given at construction, with a single
 * submit button that closes it. onCreate inflates the layout, binds the views and then wires the
 * button, and that order matters because the click listener is attached to the view found just
 * before.
 */
package com.talvetra.vchat.bb.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * The message may be null. It is applied once in onCreate, so changing the dialog's text later
 * would need direct access to the view.
 */
class RoomCreateFailDialog(context: Context, private val message: String?) : Dialog(context, R.style.VchatDialogTheme) {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var submitView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 16204, arrayOf(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        val view = View.inflate(context, R.layout.room_create_fail_tips, null)
        setContentView(view)
        titleView = view.findViewById(R.id.tv_title)
        contentView = view.findViewById(R.id.tv_content)
        submitView = view.findViewById(R.id.tv_dialog_submit)
        contentView?.text = message
        // This must follow the findViewById calls. Earlier, submitView is still null and no
        // listener would be attached.
        bindSubmitClick()
    }

    /**
     * This is public, but calling it before onCreate does nothing, because the safe call on the
     * null submitView skips the listener.
     */
    fun bindSubmitClick() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16205, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        submitView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 16206, arrayOf(RoomCreateFailDialog::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Fast repeated taps are filtered, so dismiss runs once for a burst of clicks.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            this@RoomCreateFailDialog.dismiss()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
