package com.talvetra.vchat.bb.common.dialog

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.VchatWebView

/**
 * Shows the roulette luck-ticket tips page ("webUrl" argument) in a web view placed
 * "BUNDLE_KEY_4_WEB_MARGIN_TOP" pixels from the top; a tap outside the page closes it.
 */
class RouletteLuckTicketTipsDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.bbc_dialog_roulette_luck_ticket_tips

    override fun onViewReady(view: View) {
        val webView: VchatWebView = view.findViewById(R.id.bbc_luck_ticket_tips_web)
        // A missing argument, or no arguments at all, gives a margin of 0.
        val marginTop = arguments?.getInt("BUNDLE_KEY_4_WEB_MARGIN_TOP", 0) ?: 0
        (webView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = marginTop
            // Reassigning the params makes the view lay itself out again with the new margin.
            webView.layoutParams = it
        }
        val webUrl = arguments?.getString("webUrl")
        // With a null or empty URL the web view is left blank.
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl!!)
        }
        view.setOnClickListener { dismissAllowingStateLoss() }
    }
}
