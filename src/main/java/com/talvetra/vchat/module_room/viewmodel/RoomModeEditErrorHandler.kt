/*
 * On a failed room mode edit, posts null to roomModeEdit so observers receive an empty result.
 */
package com.talvetra.vchat.module_room.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class RoomModeEditErrorHandler(private val viewModel: CreateRoomV2ViewModel) :
    (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        viewModel.roomModeEdit.postValue(null)
    }

}
