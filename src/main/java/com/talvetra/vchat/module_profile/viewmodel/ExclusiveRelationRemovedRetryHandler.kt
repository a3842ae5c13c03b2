/*
 * Success callback with the same effect as ExclusiveRelationRemovedHandler: a fixed confirmation
 * toast, then a relation change event from the signed-in user to the profile being viewed.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.RelationChangeEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.api.AccountHelper

// 专属关系解除成功的处理函数
internal class ExclusiveRelationRemovedRetryHandler(
    private val viewModel: HomeProfileParentViewModel
) : Function1<VchatResponse<Any>, Unit> {

    override fun invoke(response: VchatResponse<Any>) {
        ToastUtil.showToast("专属迎新关系已解除")
        // Posted after the toast; the response content itself is ignored.
        EventBusUtil.postEvent(RelationChangeEvent(AccountHelper.getSelfUserId(), this.viewModel.currentUserId))
    }

}
