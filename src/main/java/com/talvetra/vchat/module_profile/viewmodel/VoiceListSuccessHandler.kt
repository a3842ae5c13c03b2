/*
 * For an ok response with data, sets selfSonicInfo on each entry that has a sonicId to whether
 * remoteId equals the current account's id, then posts the response.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.match.model.response.VoiceListResponse

class VoiceListSuccessHandler(
    private val remoteId: String,
    private val viewModel: HomeProfileViewModel
) : ((VchatResponse<VoiceListResponse>) -> Unit) {
    override fun invoke(response: VchatResponse<VoiceListResponse>) {

        // Failed responses and responses without data are dropped unposted, so observers keep
        // their prior value.
        if (response.isOk && response.data != null) {
            if (response.data != null) {
                response.data!!.lists?.apply {
                    if (isNotEmpty()) {
                        forEach {
                            if (!TextUtils.isEmpty(it.sonicId)) {
                                // Every marked entry gets the same value, since it depends only on
                                // remoteId; a null account service gives false.
                                it.selfSonicInfo = ServiceManager.accountRouterService?.getUserId()
                                    .equals(remoteId)
                            }
                        }
                    }
                }
            }
            viewModel.getVoiceListLiveData().postValue(response)
        }
    }

}
