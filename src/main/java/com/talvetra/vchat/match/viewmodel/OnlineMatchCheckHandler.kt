/*
 * Acts on the result of an online-match check. When data is true, gotoMsg goes to the goto helper
 * service. Any other value opens the half-screen Flutter route through ARouter, passing the user
 * id, isShowCity and the stored age range. The constructor values are captured once and reused on
 * every invocation.
 */
package com.talvetra.vchat.match.viewmodel

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meldatra.login.api.AccountHelper
import java.util.HashMap

class OnlineMatchCheckHandler(
    private val isShowCity: Boolean,
    private val context: Context,
    private val gotoMsg: String?
) : (VchatResponse<Boolean>) -> Unit {
    override fun invoke(it: VchatResponse<Boolean>) {
        // Comparing with true sends a null data value down the fallback branch, the same as false.
        if (it.data == true) {
            // The ?. call does nothing when gotoHelperService is null, so no page opens.
            ServiceManager.gotoHelperService?.gotoPage(context, gotoMsg)
        } else {
            // Not allowed to match: open the half-screen Flutter page instead
            val ageSettingRange = PreferenceCache.getInstance()["sp_key_4_like_match_age" + AccountHelper.getSelfUserId(), ""] as String
            // The age key is suffixed with the user id, so each account reads its own
            // stored range, defaulting to empty.
            val params = Bundle()
            params.putString("url", "run_out_matching_online_page")
            val map = HashMap<String, Any>()
            map["userId"] = AccountHelper.getSelfUserId()
            map["isFullScreen"] = false
            map["isShowCity"] = isShowCity
            map["ageString"] = ageSettingRange
            // putSerializable needs a Serializable value, which the declared java.util.HashMap
            // provides, so the whole map travels as one extra.
            params.putSerializable("url_param", map)
            params.putString("flutterview_transparency_mode", "transparent")
            ARouter.getInstance().build("/app/flutter_half_screen")
                .with(params)
                .navigation()
        }
    }
}
