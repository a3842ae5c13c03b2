/*
 * Singleton factory that builds a new, empty MutableLiveData for custom room tag lists each time
 * it is invoked.
 */
package com.talvetra.vchat.module_room.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean

object CustomRoomTagLiveDataFactory : () -> MutableLiveData<CustomRoomTagListBean> {
    override fun invoke(): MutableLiveData<CustomRoomTagListBean> {
        return MutableLiveData<CustomRoomTagListBean>()
    }
}
