/*
 * Clickable span that on click passes its url and the widget's context to the goto helper service,
 * and does nothing if that service is absent.
 */
package com.talvetra.vchat.bb.common.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.talvetra.vchat.bb.common.service.ServiceManager

open class UrlClickableSpan(private val url: String?) : ClickableSpan() {
    private var isClicked = false

    override fun onClick(widget: View) {
        ServiceManager.gotoHelperService?.gotoPage(widget.context, url)
        isClicked = true
    }

    override fun updateDrawState(ds: TextPaint) {
        // 不调用 super,不改变文字颜色和下划线
    }
}
