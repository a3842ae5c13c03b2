/*
 * Serves LinkRoomService by forwarding room create, ready and join calls to a RoomBehaveApi taken
 * from ServiceLocator. The API object is built on first use and reused afterward. Each method
 * passes its arguments through unchanged and returns the API's Observable, with no scheduler or
 * subscription added here.
 */
package com.talvetra.vchat.module_im.smallroom.link.impl

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_im.smallroom.link.LinkRoomService
import com.talvetra.vchat.module_im.smallroom.link.api.RoomBehaveApi
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import io.reactivex.Observable

class RoomApiImpl : LinkRoomService {

    private var apiService: RoomBehaveApi? = null

    fun getApiService() : RoomBehaveApi {
        if (apiService == null){
            apiService = ServiceLocator.instance.createDefaultService(RoomBehaveApi::class.java)
        }
        // Non-null here, since the branch above fills the field on the first call.
        return apiService!!
    }

    override fun create(
        selfId: String?,
        remoteId: String,
        inviteId: String
    ): Observable<VchatResponse<CreatAndJoinRoomResponse>> {
        // selfId may be null and is passed on as it is.
        return getApiService().create(selfId, remoteId, inviteId)
    }

    override fun ready(
        roomId: String,
        userId: String?,
        remoteId: String,
        inviteId: String
    ): Observable<VchatResponse<Any>> {
        return getApiService().ready(roomId, userId, remoteId, inviteId)
    }

    override fun join(
        roomId: String,
        selfId: String?,
        remoteId: String,
        inviteId: String
    ): Observable<VchatResponse<CreatAndJoinRoomResponse>> {
        return getApiService().join(roomId, selfId, remoteId, inviteId)
    }

}
