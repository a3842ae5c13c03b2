/*
 * Passes the paging and tab arguments straight to the cabin API's room index call and returns its
 * response unchanged.
 */
package com.talvetra.vchat.module_room.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.accompany.api.CabinApi
import com.talvetra.vchat.module_room.accompany.response.AccompanyRoomResopnse

class AccompanyRoomRepository : MvvmKt() {
    /**
     * Created lazily on the first fetch from the default service factory, which fits the suspend
     * call below.
     */
    private val api by lazy { ServiceLocator.instance.createDefaultService(CabinApi::class.java) }

    suspend fun fetchAccompanyRoom(pageIndex: Int, pageSize: Int, tabId: String): VchatResponse<AccompanyRoomResopnse> {
        return api.fetchRoomIndex(pageIndex, pageSize, tabId)
    }
}
