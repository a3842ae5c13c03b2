/*
 * Wraps a remote gift service behind suspend functions for the room gift panel, with no
 * transformation of the replies. Each method forwards its arguments to a lazily created
 * GiftZtService and returns the VchatResponse unchanged, so callers must run it from a coroutine
 * and check the response themselves. The only exceptions are getGiftPanelZt, which goes through
 * roomApi and defaults a null page size, and the doubly wrapped response it returns.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.entity.GiftHallNameInfo
import com.talvetra.vchat.roomlink.room.entity.FreeGiftBean

class GiftZtRepository : MvvmKt() {


    suspend fun getGiftPanelV2(
        roomId: String?,
        userId: String?,
        categoryId: String?,
        originId: String?,
        yyId: String?,
        page: String?,
        countPerPage: Int?,
        notToAnimation: String?,
        platform: Int?,
        ): VchatResponse<GiftPanelV2Config> =
        ztApi.getGiftPanelLists(roomId,userId,categoryId,originId,yyId,page,countPerPage,notToAnimation,platform)


    suspend fun getFreeGift(
        roomId: String?,
        joinSeatFirst: Boolean
    ): VchatResponse<FreeGiftBean> =
        ztApi.getStudentFreeGift(roomId, joinSeatFirst)

    suspend fun getGiftAdvanceSingle(room_id: String?): VchatResponse<GiftAdvanceSingleResponse> =
        ztApi.getAdvanceSingleGift(room_id)


    suspend fun checkGiftSend(opuid: String, room_id: String?, sid: Int): VchatResponse<GiftCheckSendResponse> =
        ztApi.checkSendGift(opuid, room_id, sid)


    /**
     * A null PageSize is sent as 0, while a null PageNo is passed through as null.
     */
    suspend fun getGiftPanelZt(
        pageIndex: Int,
                               PageNo: Int?,
                               PageSize: Int?
                               ): VchatResponse<VchatResponse<GiftPanelZtResponse>> =
        roomApi.getGiftTabList(pageIndex, PageNo, PageSize ?: 0)

    suspend fun getGiftHallName(id: String?): VchatResponse<GiftHallNameInfo> = ztApi.getGiftHallName(id)


    /**
     * Built on first access, once per repository, and used only by getGiftPanelZt.
     */
    private val roomApi: GiftZtService by lazy { ServiceLocator.instance.createDefaultService(GiftZtService::class.java) }

    /**
     * Built separately from roomApi on its first access, and used by every other method.
     */
    private val ztApi: GiftZtService by lazy { ServiceLocator.instance.createDefaultService(GiftZtService::class.java) }
}
