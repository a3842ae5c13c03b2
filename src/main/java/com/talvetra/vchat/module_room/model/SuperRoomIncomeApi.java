/*
 * Groups the income endpoints for room owners and hosts as suspend functions. None takes
 * parameters, so each posts an empty body and resumes with its own response type.
 */
package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomHistoryData;
import com.talvetra.vchat.module_room.api.response.SuperRoomHostIncomeResponse;
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeResponse;
import com.talvetra.vchat.module_room.api.response.SuperRoomStandardResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.POST;

@Metadata
public interface SuperRoomIncomeApi {
    @POST("income/owner/index")
    Object queryOwnerIncome(Continuation<? super VchatResponse<SuperRoomIncomeResponse>> continuation);

    @POST("income/host/index")
    Object queryHostIncome(Continuation<? super VchatResponse<SuperRoomHostIncomeResponse>> continuation);

    @POST("income/owner/standard")
    Object queryOwnerStandard(Continuation<? super VchatResponse<SuperRoomStandardResponse>> continuation);

    /**
     * These two history calls repeat the paths and types declared in RoomIncomeHistoryApi, so
     * either interface reaches the same endpoints.
     */
    @POST("income/host/history")
    Object queryHostHistory(Continuation<? super VchatResponse<RoomHistoryData>> continuation);

    @POST("income/owner/history")
    Object queryOwnerHistory(Continuation<? super VchatResponse<RoomHistoryData>> continuation);
}
