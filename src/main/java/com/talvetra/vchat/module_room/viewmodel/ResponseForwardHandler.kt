/*
 * Forwards the whole successful response, not just its data, to the view model's switchGameResult
 * via postValue.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

class ResponseForwardHandler(private val viewModel: CreateRoomV2ViewModel) :
    (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) {
        viewModel.switchGameResult.postValue(response)
    }
}
