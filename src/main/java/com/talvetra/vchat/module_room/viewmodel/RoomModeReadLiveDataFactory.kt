/*
 * Singleton factory that creates a new, empty MutableLiveData for room mode read data on each
 * invocation.
 */
package com.talvetra.vchat.module_room.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_room.entity.RoomModeReadBean

object RoomModeReadLiveDataFactory : () -> MutableLiveData<RoomModeReadBean>{
    override fun invoke(): MutableLiveData<RoomModeReadBean> {
        return MutableLiveData<RoomModeReadBean>()
    }

}
