package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomHistoryData;
import com.talvetra.vchat.module_room.api.response.SuperRoomHostIncomeResponse;
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeResponse;
import com.talvetra.vchat.module_room.api.response.SuperRoomStandardResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.o_2;

@Metadata
public interface SuperRoomIncomeApi {
    @o_2(a = "income/owner/index")
    Object queryOwnerIncome(Continuation<? super VchatResponse<SuperRoomIncomeResponse>> continuation);

    @o_2(a = "income/host/index")
    Object queryHostIncome(Continuation<? super VchatResponse<SuperRoomHostIncomeResponse>> continuation);

    @o_2(a = "income/owner/standard")
    Object queryOwnerStandard(Continuation<? super VchatResponse<SuperRoomStandardResponse>> continuation);

    @o_2(a = "income/host/history")
    Object queryHostHistory(Continuation<? super VchatResponse<RoomHistoryData>> continuation);

    @o_2(a = "income/owner/history")
    Object queryOwnerHistory(Continuation<? super VchatResponse<RoomHistoryData>> continuation);
}
