/*
 * On success, posts the response data to removeBlackListData, then calls removeBlocked with
 * remoteId on the shared BlackListManager; the error handler skips that second step.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.common.helper.BlackListManager

class RemoveBlackListSuccessHandler(private val viewModel: HomeProfileParentViewModel, private val remoteId: String) : (VchatResponse<Any>) -> Unit{
    override fun invoke(response: VchatResponse<Any>) {
        viewModel.removeBlackListData.postValue(response.data)
        BlackListManager.INSTANCE.removeBlocked(remoteId)
    }
}
