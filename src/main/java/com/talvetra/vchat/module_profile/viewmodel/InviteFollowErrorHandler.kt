package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * On failure posts null, so observers must treat null as a failed invite. A direct invite
 * (made with [forRemoveFollower]) posts it to removeFollowerData instead.
 */
class InviteFollowErrorHandler (private val viewModel: HomeProfileParentViewModel, private val forRemoveFollower: Boolean = false) : (ResponseThrowable) -> Unit {
    override fun invoke(error: ResponseThrowable) {
        if (forRemoveFollower) {
            // Posting null tells removeFollowerData observers that the request failed.
            this.viewModel.removeFollowerData.postValue(null)
            return
        }
        viewModel.inviteFollowData.postValue(null)
    }
}
