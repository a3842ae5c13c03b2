/*
 * Success callback that quitGroupCoroutine passes to onSuccess; it posts the response data to
 * roleSetData, the same LiveData that QuitGroupErrorHandler sets to null.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

class QuitGroupSuccessHandler(private val viewModel: GroupProfileViewModel) : (VchatResponse<Any>) -> Unit {
    override fun invoke(it: VchatResponse<Any>) {
        viewModel.roleSetData.postValue(it.data)
    }

}
