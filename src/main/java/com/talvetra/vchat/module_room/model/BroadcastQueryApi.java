/*
 * Offers the broadcast query endpoint as a Kotlin suspend function, the coroutine form of
 * BroadcastApi.queryBroadcasts with the same path and count field.
 */
package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BroadcastInfo;

import java.util.List;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface BroadcastQueryApi {
    @POST("/broadcast/message/query")
    @FormUrlEncoded
    Object queryBroadcasts(@Field("count") String str, Continuation<? super VchatResponse<List<BroadcastInfo>>> continuation);
}
