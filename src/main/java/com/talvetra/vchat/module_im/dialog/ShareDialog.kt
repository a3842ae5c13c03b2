/*
 * A full-screen share dialog that inflates its layout in onCreate and, on a commit tap, runs the
 * caller's sendShareBlock and then closes. Back and outside taps also close it, without running
 * the block.
 */
package com.talvetra.vchat.module_im.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.res.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class ShareDialog(context: Context, private var sendShareBlock: () -> Unit) : Dialog(context, R.style.bbc_Dialog_FullScreen_share) {
    private var shareUserView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_dialog)
        shareUserView = findViewById<TextView>(R.id.tv_share_user)
        findViewById<View>(R.id.tv_commit).setOnClickListener(::onCommitClick)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun onCommitClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        sendShareBlock()
        dismiss()
    }

    fun setShareUser(shareName: String?) {
        // shareUserView is only found in onCreate, so a call made before the dialog is created
        // does nothing.
        shareUserView?.text = shareName
    }
}
