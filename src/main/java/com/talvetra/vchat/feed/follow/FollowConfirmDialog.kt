/*
 * Dialog where the cancel view passes its click to the supplied listener and then closes, while
 * the commit view only closes the dialog.
 */
package com.talvetra.vchat.feed.follow

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class FollowConfirmDialog(context: Context, private var onClickListener: ViewClickListener) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feed_follow_dialog)

        findViewById<View>(R.id.tv_cancle).setOnClickListener {
            // A click that DoubleClickInterceptor rejects neither notifies the listener nor
            // dismisses the dialog.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            onClickListener.onClick(it)
            dismiss()
        }

        findViewById<View>(R.id.tv_commit).setOnClickListener {
            dismiss()
        }
    }
}
