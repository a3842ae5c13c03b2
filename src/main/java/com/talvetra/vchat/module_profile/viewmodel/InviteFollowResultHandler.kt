/*
 * Success callback for a follow invitation that hands the whole response to the view model.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

// 邀请加为好友成功的处理函数
internal class InviteFollowResultHandler(
    private val viewModel: HomeProfileParentViewModel
) : Function1<VchatResponse<Any>, Unit> {

    override fun invoke(response: VchatResponse<Any>) {
        // The invitation result reuses the removeFollowerData channel rather than a dedicated one.
        this.viewModel.removeFollowerData.postValue(response)
    }

}
