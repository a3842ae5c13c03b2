package com.talvetra.vchat.bb.common.view

import com.talvetra.vchat.app.common.api.response.VipPrivilegeSetBean
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.MvpView

/**
 * The VIP privilege settings screen, shown the loaded settings.
 */
interface VipPrivilegeSettingView : MvpView {
    /**
     * Both the response and its body may be null, so check each.
     */
    fun showVipSettings(body: VchatResponse<VipPrivilegeSetBean?>?)
}
