/*
 * On success, posts the OldFriendBackInfo data of the response to oldFriendBackData, where
 * OldFriendBackErrorHandler posts null on failure.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_profile.model.data.entity.OldFriendBackInfo

class OldFriendBackSuccessHandler(private val viewModel: HomeProfileParentViewModel) : (VchatResponse<OldFriendBackInfo>) -> Unit{
    override fun invoke(response: VchatResponse<OldFriendBackInfo>) {
        viewModel.oldFriendBackData.postValue(response.data)
    }
}
