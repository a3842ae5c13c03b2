/*
 * Wraps the blind date API for the view model, exposing one suspend call that asks the server to
 * bring the room host up to the mic.
 */
package com.talvetra.vchat.module_room.blinddate.data

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi

class BlindDateRepository : MvvmKt() {

    /**
     * The service is created on first use.
     */
    private val api: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }

    suspend fun requestRoomMicHosterUp(roomId: String): VchatResponse<Any> {
        return api.hostUpMic(roomId)
    }
}
