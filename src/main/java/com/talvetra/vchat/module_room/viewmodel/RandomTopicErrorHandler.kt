/*
 * On a failed random topic request, posts null to roomRandomTopic so observers receive an empty
 * topic.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class RandomTopicErrorHandler(private val viewModel: CreateRoomV2ViewModel) :
    (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        viewModel.roomRandomTopic.postValue(null)
    }
}
