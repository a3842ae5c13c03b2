package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.entity.RoomBottomControlModelBean;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public interface RoomProfileApi {
    @o_2(a = "room/profile/mode")
    @e_2
    Object queryProfileMode(@c_2(a = "roomid") String str, Continuation<? super VchatResponse<RoomBottomControlModelBean>> continuation);
}
