/*
 * Singleton factory that returns a new, empty MutableLiveData for room mode edit results each time
 * it is called.
 */
package com.talvetra.vchat.module_room.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean

object RoomModeEditLiveDataFactory : () -> MutableLiveData<RoomModeEditBean> {
    override fun invoke(): MutableLiveData<RoomModeEditBean> {
        return MutableLiveData<RoomModeEditBean>()
    }
}
