/*
 * Posts only the data of a successful room mode edit response to roomModeEdit, which
 * RoomModeEditErrorHandler sets to null on failure.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean

class RoomModeEditSuccessHandler(private val viewModel: CreateRoomV2ViewModel) :
    (VchatResponse<RoomModeEditBean>) -> Unit {
    override fun invoke(response: VchatResponse<RoomModeEditBean>) {
        viewModel.roomModeEdit.postValue(response.data)
    }

}
