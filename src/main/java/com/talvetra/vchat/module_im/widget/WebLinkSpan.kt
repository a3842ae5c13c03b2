/*
 * Makes a URL in chat text clickable and opens it through ARouter on the /app/webPage/web route.
 * Before navigating, onClick checks the URL's host with isTrustedHost, which RedirectLinkSpan also
 * calls for goto_web links; a failing host shows a toast instead. An empty URL or a null context
 * makes a tap do nothing.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.R

class WebLinkSpan(val url: String, private var context: Context?): ClickableSpan() {


    override fun onClick(widget: View) {
        if (!TextUtils.isEmpty(url)) {
            context?.let {
                if (!isTrustedHost(url)) {
                    ToastUtil.showToast("该链接不支持跳转")
                    return
                }

                val bundle = Bundle()
                bundle.putBoolean("bundle_key_4_web_title_need", false)
                bundle.putString("bundle_key_4_web_url", url)
                ARouter.getInstance().build("/app/webPage/web")
                    .with(bundle)
                    .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                    .navigation()
            }
        }
    }

    companion object {
        /** Whether the link's host is a trusted host or one of its subdomains. */
        fun isTrustedHost(link: String): Boolean {
            // A link without a scheme, such as "example.org/a", parses with a null host and so
            // fails.
            val host = Uri.parse(link.trim()).host ?: return false
            return PermissionConstants.trustedHosts.any { trusted ->
                val name = trusted.toString()
                // The suffix match keeps the leading dot: with the name "a.com", "x.a.com" passes
                // but "xa.com" does not.
                host.equals(name, ignoreCase = true) || host.endsWith(".$name", ignoreCase = true)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = AppEnvironment.getColor(R.color.color_2888ff)
        // 去掉下划线
        ds.isUnderlineText = false
        // 去掉阴影
        ds.clearShadowLayer()
    }
}
