/*
 * Sends a change to a room's hat-grab setting to the server through HatGrabApi. The call runs on
 * the IO dispatcher, and its outcome comes back as a ResponseResult. The API service is built on
 * first use and then reused.
 */
package com.talvetra.vchat.module_room.accompany.respository

import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.accompany.api.HatGrabApi
import com.talvetra.vchat.module_room.accompany.response.HatGrabEditResponse
import kotlinx.coroutines.Dispatchers

class HatGrabRepository : BaseModel() {

    /**
     * Built once, on first access, by ServiceLocator's default service factory; every later call
     * reuses this instance.
     */
    private val api: HatGrabApi by lazy {
        ServiceLocator.instance.createDefaultService( HatGrabApi::class.java)
    }

    suspend fun hatGrabEdit(
        roomId: String,
        status: String
    ): ResponseResult<VchatResponse<HatGrabEditResponse>> {
        // The network request runs on Dispatchers.IO rather than the caller's thread, and its
        // outcome is returned as a ResponseResult.
        return withContextSafeResult(Dispatchers.IO) {
            getService().editHatGrabSetting(roomId, status)
        }
    }

    private fun getService(): HatGrabApi {
        return api
    }

}
