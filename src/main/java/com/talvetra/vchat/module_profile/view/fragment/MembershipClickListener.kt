/*
 * Click handler that opens the membership center in the in-app web page. It filters out repeated
 * clicks and calls VipHelper.fetchVipInfo(). It then builds the page address and sends it with
 * display options through ARouter to the web page route, using a push-left transition.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class MembershipClickListener : View.OnClickListener {
    override fun onClick(it: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 40927, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        // A click rejected by DoubleClickInterceptor does nothing, not even the VIP fetch.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return
        // The fetch is called before isSvip() is read for the superVip value below.
        VipHelper.fetchVipInfo()
        // AppEnvironment.isReady() picks the host. The first %s is 1 for SVIP and 0 otherwise, and
        // the second %s is the entry source.
        val url = String.format(if (AppEnvironment.isReady()) "https://test.membership.example/membership.html?_ui_mode=2&superVip=%s&inner_source=%s#/center" else "https://h5.membership.example/membership.html?_ui_mode=2&superVip=%s&inner_source=%s#/center",
                if (VipHelper.isSvip()) "1" else "0", "my_profile_mine")
        // Options for the web page: no title bar, the built url, a top margin converted from 0 dp
        // and no background mask.
        val bundle = Bundle()
        bundle.putBoolean("bundle_key_4_web_title_need", false)
        bundle.putString("bundle_key_4_web_url", url)
        bundle.putInt("BUNDLE_KEY_4_WEB_MARGIN_TOP", DeviceInfo.dpToPx(0f))
        bundle.putBoolean("bundle_key_4_bg_mask", false)
        ARouter.getInstance()
                .build("/app/webPage/web")
                .with(bundle)
                .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                .navigation()
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
