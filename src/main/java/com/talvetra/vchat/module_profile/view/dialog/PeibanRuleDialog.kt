/*
 * Shows a rule dialog whose layout is inflated in onCreate. The confirm view runs the caller's
 * listener, so whatever happens on confirm, including whether the dialog closes, is up to the
 * caller. A tap on the view with id root dismisses the dialog, and only a tap that
 * DoubleClickInterceptor lets through has that effect.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 *  陪伴规则弹窗
 *
 */
class PeibanRuleDialog(context: Context, private val mOnClickListener: View.OnClickListener) :
    Dialog(context, R.style.VchatDialogTheme) {

    private var contentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentView = View.inflate(context, R.layout.dialog_peiban_rule, null)
        contentView?.let {
            setContentView(it)
        }
        contentView?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener(mOnClickListener)
        // The root view spans the area outside the content background, so this listener acts as a
        // tap-outside-to-close handler.
        contentView?.findViewById<View>(R.id.root)?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            this.dismiss()
        }
        // Swallow clicks on the content background so they don't dismiss the dialog
        contentView?.findViewById<View>(R.id.view_bg)?.setOnClickListener { }
    }
}
