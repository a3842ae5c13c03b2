/*
 * Makes a stretch of chat text clickable so that a tap follows its goto action through
 * GroupNavigator.openGroup. A goto containing "goto_web" first has its url field checked with
 * WebLinkSpan.isTrustedHost, and a failing host shows a toast instead of navigating. The span is
 * drawn in the link color, without underline or shadow.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.GroupNavigator
import com.talvetra.vchat.module_im.entity.RedirectGotoInfo
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import com.talvetra.vchat.R

class RedirectLinkSpan(private val gotoInfo: RedirectGotoInfo?, private var context: Context?) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Either constructor value may be null; a tap then does nothing.
        gotoInfo ?: return
        context ?: return
        if (gotoInfo.goto.contains("goto_web")) {
            // The page that the goto opens is its "url" field
            if (!WebLinkSpan.isTrustedHost(GotoHelper.gotoAction2Map(gotoInfo.goto)?.get("url") ?: "")) {
                ToastUtil.showToast("该链接不支持跳转")
                return
            }
        }
        // context is a var, so the null check above gives no smart cast and !! is needed here.
        GroupNavigator.openGroup(context!!, gotoInfo.goto)
    }

    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        paint.color = AppEnvironment.getColor(R.color.color_2888ff)
        // 去掉下划线
        paint.isUnderlineText = false
        // 去掉阴影
        paint.clearShadowLayer()
    }
}
