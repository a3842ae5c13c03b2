/*
 * Exposes the host and owner income history endpoints as suspend functions. Both post with no
 * parameters and resume with a RoomHistoryData response, and SuperRoomIncomeApi declares the same
 * two calls.
 */
package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomHistoryData;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.POST;

@Metadata
public interface RoomIncomeHistoryApi {
    @POST("income/host/history")
    Object queryHostHistory(Continuation<? super VchatResponse<RoomHistoryData>> continuation);

    @POST("income/owner/history")
    Object queryOwnerHistory(Continuation<? super VchatResponse<RoomHistoryData>> continuation);
}
