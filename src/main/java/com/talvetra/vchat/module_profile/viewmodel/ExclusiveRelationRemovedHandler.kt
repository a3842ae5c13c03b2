/*
 * Success callback for removing an exclusive welcome relation: it shows a fixed confirmation toast
 * and broadcasts a relation change event between the signed-in user and the profile being viewed.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.RelationChangeEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.api.AccountHelper

// 专属关系解除成功的处理函数
internal class ExclusiveRelationRemovedHandler(
    private val viewModel: HomeProfileParentViewModel
) : Function1<VchatResponse<Any>, Unit> {

    override fun invoke(response: VchatResponse<Any>) {
        ToastUtil.showToast("专属迎新关系已解除")
        // The response body is not read; the event pairs the own user id with
        // viewModel.currentUserId.
        EventBusUtil.postEvent(RelationChangeEvent(AccountHelper.getSelfUserId(), this.viewModel.currentUserId))
    }

}
