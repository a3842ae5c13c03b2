package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BroadcastInfo;

import java.util.List;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public interface BroadcastQueryApi {
    @o_2(a = "/broadcast/message/query")
    @e_2
    Object queryBroadcasts(@c_2(a = "count") String str, Continuation<? super VchatResponse<List<BroadcastInfo>>> continuation);
}
