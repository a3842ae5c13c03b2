/*
 * Success callback that posts the response's data to joinLimitSetData, the LiveData that
 * SecondGroupLiveDataErrorHandler sets to null on failure.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

class SecondGroupLiveDataSuccessHandler(private val viewModel: GroupProfileViewModel) : (VchatResponse<Any>) -> Unit {
    override fun invoke(it: VchatResponse<Any>) {
        viewModel.joinLimitSetData.postValue(it.data)
    }

}
