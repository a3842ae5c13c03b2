/*
 * Posts a room creation response's data to createRoomResult and, only when the response code ec is
 * 402, also sends IntEvent(88) over the event bus.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.IntEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse

class CreateRoomSuccessHandler(private val viewModel: CreateRoomV2ViewModel) :
    (VchatResponse<CreatAndJoinRoomResponse>) -> Unit {
    override fun invoke(response: VchatResponse<CreatAndJoinRoomResponse>) {
        // The data is posted before the code check, so observers get it even when ec is 402.
        viewModel.createRoomResult.postValue(response.data)
        if (response.ec == 402) {
            EventBusUtil.postEvent(IntEvent(88))
        }
    }

}
