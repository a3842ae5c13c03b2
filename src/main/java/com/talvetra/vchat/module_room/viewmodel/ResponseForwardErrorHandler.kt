/*
 * On failure, posts null to switchGameResult, where ResponseForwardHandler posts the whole
 * response on success.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class ResponseForwardErrorHandler(private val viewModel: CreateRoomV2ViewModel) :
    (ResponseThrowable) -> Unit
{
    override fun invoke(throwable: ResponseThrowable) {
        viewModel.switchGameResult.postValue(null)
    }

}
