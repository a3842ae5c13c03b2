/*
 * Unwraps a successful random topic response and posts only its data to roomRandomTopic, the same
 * LiveData that RandomTopicErrorHandler sets to null on failure.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic

class RandomTopicSuccessHandler(private val viewModel: CreateRoomV2ViewModel) :
    (VchatResponse<RoomRandomTopic>) -> Unit {

    override fun invoke(response: VchatResponse<RoomRandomTopic>) {
        viewModel.roomRandomTopic.postValue(response.data)
    }

}
