/*
 * Styles a span of text as a colored link. When the span is tapped, it posts a VersionUpdateEvent
 * carrying the update config on the app's event bus.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.talvetra.vchat.app.common.api.response.AppConfigResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.event.VersionUpdateEvent
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 版本更新的超链接
 */
class VersionUpdateSpan(
    private val url: String,
    private var context: Context?,
    private var updateConfig: AppConfigResponse.VersionUpdateConfig?
) : ClickableSpan() {

    override fun onClick(widget: View) {

        if (PatchProxy.proxy(
                arrayOf<Any?>(widget), this,
                changeQuickRedirect, false, 38224,
                arrayOf<Class<*>>(View::class.java), Void.TYPE
            ).isSupported
        ) return

        // A tap posts nothing unless url is non-empty, context is set and updateConfig is
        // non-null, checked in that order.
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (this.context == null) {
            return
        }

        if (updateConfig == null)  return

        EventBusUtil.postEvent(
            VersionUpdateEvent(
                updateConfig!!
            )
        )

    }

    override fun updateDrawState(ds: TextPaint) {

        if (PatchProxy.proxy(
                arrayOf<Any?>(ds), this,
                changeQuickRedirect, false, 38225,
                arrayOf<Class<*>>(TextPaint::class.java), Void.TYPE
            ).isSupported
        ) return

        // super applies the default link styling first. The lines below then replace its color,
        // drop the underline and remove any shadow, so the span shows only its own color.
        super.updateDrawState(ds)
        ds.apply {
            color = AppEnvironment.getColor(
                R.color.color_2888ff
            )
            isUnderlineText = false
            clearShadowLayer()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
