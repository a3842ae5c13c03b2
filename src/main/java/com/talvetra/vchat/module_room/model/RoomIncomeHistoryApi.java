package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomHistoryData;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.o_2;

@Metadata
public interface RoomIncomeHistoryApi {
    @o_2(a = "income/host/history")
    Object queryHostHistory(Continuation<? super VchatResponse<RoomHistoryData>> continuation);

    @o_2(a = "income/owner/history")
    Object queryOwnerHistory(Continuation<? super VchatResponse<RoomHistoryData>> continuation);
}
