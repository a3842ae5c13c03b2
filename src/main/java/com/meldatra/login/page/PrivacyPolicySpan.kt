/*
 * A clickable text span that starts the web activity by implicit intent with the user-privacy flag
 * set, drawn without ClickableSpan's default styling.
 */
package com.meldatra.login.page

import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.talvetra.vchat.bb.common.dimen.findActivity

class PrivacyPolicySpan : ClickableSpan() {
    override fun onClick(widget: View) {
        val bundle = Bundle().apply {
            putBoolean("is_user_privacy", true)
            putBoolean("handle_share_clipboard", false)
        }
        val intent = Intent().apply {
            action = "com.talvetra.action.hegui.web_activity"
            addCategory("android.intent.category.DEFAULT")
            putExtras(bundle)
        }
        // If no activity is found from the view's context, the click does nothing.
        widget.context.findActivity()?.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        // remove underline
    }
}
