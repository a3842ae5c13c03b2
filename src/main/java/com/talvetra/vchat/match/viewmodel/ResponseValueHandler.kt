/*
 * Stores only the response's data, not its wrapper, in objectLiveData by setting the value
 * directly.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

class ResponseValueHandler(private val presenter: HomeNewRootViewModel) :
    (VchatResponse<Any>) -> Unit {
    override fun invoke(it: VchatResponse<Any>) {
        presenter.objectLiveData.value = it.data
    }
}
