/*
 * On a successful invite-follow request, posts the response's data to inviteFollowData, where
 * InviteFollowErrorHandler posts null on failure.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse

class InviteFollowSuccessHandler (private val viewModel: HomeProfileParentViewModel) : (VchatResponse<FollowToggleResponse>) -> Unit {
    override fun invoke(response: VchatResponse<FollowToggleResponse>) {
        viewModel.inviteFollowData.postValue(response.data)
    }
}
