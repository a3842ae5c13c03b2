/*
 * A confirm dialog built on HAlertDialog with submit and cancel buttons. Back press and outside
 * touches cannot close it. Submit passes a double-click guard, notifies the optional listener and
 * then dismisses, while cancel only dismisses.
 */
package com.talvetra.vchat.module_im.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class HAlertContentDialog(context: Context) : HAlertDialog(context) {
    private var submitButton: TextView? = null // 提交
    private var cancelButton: TextView? = null // 取消


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_content_halert, null)
        setContentView(view)
        setCancelable(false)
        bindViews(view)
        setCanceledOnTouchOutside(false)
    }

    private fun bindViews(view: View) {
        submitButton = view.findViewById(R.id.tv_dialog_submit)
        submitButton?.setOnClickListener{
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // If no listener was set, submit simply dismisses.
            listener?.submitClick()
            dismiss()
        }
        cancelButton = view.findViewById(R.id.tv_dialog_cancel)
        cancelButton?.setOnClickListener{
            // Cancel has no double-click guard and never notifies the listener.
            dismiss()
        }
    }


    /**
     * Its initializer runs after init, which is harmless because the click handlers read it only
     * when tapped.
     */
    private var listener:SubmitListener? = null

    fun setListener(listener: SubmitListener){
        this.listener = listener
    }

    interface SubmitListener{
        fun submitClick()
    }
}
