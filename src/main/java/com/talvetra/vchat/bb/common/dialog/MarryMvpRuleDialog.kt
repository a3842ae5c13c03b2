/*
 * Shows a rule dialog with a title, a message and a confirm button, built from arguments that show
 * writes into a Bundle. onViewReady reads those arguments, finds the views inside contentView,
 * fills them in and wires the confirm button. initData then makes a tap on the content view close
 * the dialog. Both dismiss methods are overridden so that an optional DismissListener is notified
 * after the fragment closes.
 */
package com.talvetra.vchat.bb.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.util.DoubleClickInterceptor

class MarryMvpRuleDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var confirmView: TextView? = null

    private var dismissListener4: DismissListener? = null

    interface DismissListener {
        fun onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.bbc_dialog_mvp_rule_layout
    }

    override fun onViewReady(view: View) {
        // This two-argument getString falls back to the empty default when the key is absent or
        // holds null.
        val title = arguments?.getString("title", "")
        val message = arguments?.getString("message", "")
        titleView =
            contentView?.findViewById(R.id.all_pk_invite_dialog_title)
        messageView =
            contentView?.findViewById(R.id.all_pk_invite_dialog_message)
        confirmView =
            contentView?.findViewById(R.id.all_pk_invite_dialog_confirm)
        titleView?.text = title.toString()
        messageView?.text = message.toString()
        // The registered listener calls dismissAllowingStateLoss, so a close reported through it
        // also reaches the DismissListener notification.
        setNonNullDismissListener(DialogInterface.OnDismissListener {
            dismissAllowingStateLoss()
        })
        // Confirm closes the dialog only when DoubleClickInterceptor accepts the tap, so rapid
        // repeated taps don't trigger repeated dismissals.
        confirmView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        contentView?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        messageView?.also {

        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissListener4?.onDismiss()
    }


    override fun dismiss() {
        super.dismiss()
        dismissListener4?.onDismiss()
    }

    companion object {
        fun show(
            manager: FragmentManager?,
            title: String?,
            message: String?
        ): MarryMvpRuleDialog? {
            // Returns null without showing anything when there is no manager, or when a dialog
            // with this tag is already added, so the visible dialog is kept. The caller gets an
            // instance back only when a new dialog is actually shown.
            if (manager == null) return null
            val f = manager.findFragmentByTag("MarryMvpRuleDialog")
            var dialog = if(f is MarryMvpRuleDialog) f else null
            if ( dialog != null && dialog.isAdded) {
                return null
            }

            dialog = MarryMvpRuleDialog()
            val bundle = Bundle()
            bundle.putString("title",title)
            bundle.putString("message",message)
            dialog.arguments = bundle
            dialog.show(manager, "MarryMvpRuleDialog");
            return dialog
        }
    }
}
