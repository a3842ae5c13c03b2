/*
 * Success callback that posts the response's data to the view model's joinApplyData; because it
 * uses postValue, it can run off the main thread.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

class GroupLiveDataSuccessHandler(private val viewModel: GroupProfileViewModel) : (VchatResponse<Any>) -> Unit {
    override fun invoke(it: VchatResponse<Any>) {
        viewModel.joinApplyData.postValue(it.data)
    }
}
