/*
 * Shows a confirmation dialog with a message supplied by the caller. onCreate inflates the tips
 * layout, puts the message in the content view and wires both buttons. The confirm button gets the
 * caller's listener directly, so that listener decides whether to dismiss. Cancel only dismisses,
 * and only after a repeat-tap check.
 */
package com.talvetra.vchat.module_room.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 关闭房间Dialog
 */
class CloseRoomDialog(context: Context, private val message: String, private val confirmListener: View.OnClickListener) : Dialog(context, R.style.VchatDialogTheme) {

    /**
     * Each view is looked up in onCreate and is null until then, so every later access goes
     * through a safe call.
     */
    private var titleText: TextView? = null
    private var contentText: TextView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        // If a patch redirect is installed and reports this call as supported, the whole body is
        // skipped, including super.onCreate and all view setup.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 47003, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)

        val view = View.inflate(context, R.layout.room_close_room_tips, null)
        setContentView(view)

        titleText = view.findViewById(R.id.tv_title)
        contentText = view.findViewById(R.id.tv_content)
        confirmButton = view.findViewById(R.id.tv_dialog_submit)
        cancelButton = view.findViewById(R.id.tv_dialog_cancel)

        // Only the content view takes the message; the title keeps whatever text the layout gives
        // it.
        contentText?.text = message
        bindClickListeners()
    }

    private fun bindClickListeners() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47004, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        confirmButton?.setOnClickListener(confirmListener)
        // Cancel goes through onCancelClicked rather than dismissing directly, so a tap flagged as
        // a repeat is ignored.
        cancelButton?.setOnClickListener { onCancelClicked(it) }
    }

    private fun onCancelClicked(v: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, v), null, changeQuickRedirect, true, 47005, arrayOf<Class<*>>(CloseRoomDialog::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        dismiss()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
