/*
 * Wraps an optional View.OnClickListener as a UrlClickableSpan and forwards span clicks to it,
 * doing nothing when the listener is null.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.view.View

import com.talvetra.vchat.bb.common.widget.UrlClickableSpan

class ClickDelegate(private val listener: View.OnClickListener?): UrlClickableSpan(null) {
    override fun onClick(widget: View) {
        listener?.onClick(widget)
    }
}
