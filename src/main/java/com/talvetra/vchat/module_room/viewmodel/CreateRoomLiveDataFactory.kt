/*
 * Singleton factory that returns a fresh, empty MutableLiveData for create-and-join room results
 * on each call, so no instance is shared.
 */
package com.talvetra.vchat.module_room.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse

object CreateRoomLiveDataFactory : () -> MutableLiveData<CreatAndJoinRoomResponse> {
    override fun invoke(): MutableLiveData<CreatAndJoinRoomResponse> {
        return MutableLiveData<CreatAndJoinRoomResponse>()
    }

}
