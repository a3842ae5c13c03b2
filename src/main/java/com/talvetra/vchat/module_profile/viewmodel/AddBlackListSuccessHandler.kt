/*
 * Handles a successful add-to-blacklist request by posting the response data to addBlackListData,
 * then recording remoteId in the shared BlackListManager instance.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.common.helper.BlackListManager

class AddBlackListSuccessHandler (private val viewModel: HomeProfileParentViewModel, private val remoteId:String) : (VchatResponse<AddBlackListResponse>) -> Unit{
    override fun invoke(response: VchatResponse<AddBlackListResponse>) {
        viewModel.addBlackListData.postValue(response.data)
        // Only the success path records remoteId as blocked.
        BlackListManager.INSTANCE.addBlocked(remoteId)
    }
}
