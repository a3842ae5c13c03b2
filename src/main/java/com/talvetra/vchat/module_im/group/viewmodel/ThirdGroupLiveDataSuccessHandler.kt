/*
 * Success callback that posts the response's data to joinFamilyLimitSetData, the LiveData that
 * ThirdGroupLiveDataErrorHandler sets to null on failure.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

class ThirdGroupLiveDataSuccessHandler(private val viewModel: GroupProfileViewModel) : (VchatResponse<Any>) -> Unit {
    override fun invoke(it: VchatResponse<Any>) {
        viewModel.joinFamilyLimitSetData.postValue(it.data)
    }


}
