/*
 * Singleton factory that creates a fresh, empty MutableLiveData for a random room topic each time
 * it is invoked.
 */
package com.talvetra.vchat.module_room.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic

object RandomTopicLiveDataFactory : () -> MutableLiveData<RoomRandomTopic> {
    override fun invoke(): MutableLiveData<RoomRandomTopic> {
        return MutableLiveData<RoomRandomTopic>()
    }
}
