package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.GroupNavigator
import com.talvetra.vchat.module_im.entity.RedirectGotoInfo
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import com.talvetra.vchat.R

class RedirectLinkSpan(private val gotoInfo: RedirectGotoInfo?, private var context: Context?) : ClickableSpan() {

    override fun onClick(widget: View) {
        gotoInfo ?: return
        context ?: return
        if (gotoInfo.goto.contains("goto_web")) {
            // The host of the page that the goto opens, its "url" field
            val host = Uri.parse(GotoHelper.gotoAction2Map(gotoInfo.goto)?.get("url")?.trim() ?: "").host
            if (host == null || !PermissionConstants.trustedHosts.any { host.equals(it, true) || host.endsWith(".$it", true) }) {
                ToastUtil.showToast("该链接不支持跳转")
                return
            }
        }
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
