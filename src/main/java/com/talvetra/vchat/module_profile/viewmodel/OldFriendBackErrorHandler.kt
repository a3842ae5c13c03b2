/*
 * On a failed old-friend-back request, posts null to oldFriendBackData, so observers must read
 * null as failure.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class OldFriendBackErrorHandler(private val viewModel: HomeProfileParentViewModel) : (ResponseThrowable) -> Unit{
    override fun invoke(error: ResponseThrowable) {
        viewModel.oldFriendBackData.postValue(null)
    }
}
