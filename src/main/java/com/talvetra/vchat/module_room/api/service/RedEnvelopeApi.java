/*
 * Declares four red-envelope POSTs as Kotlin suspend functions. Each takes a trailing Continuation
 * that Retrofit fills from the caller's coroutine, and returns Object because a suspending call
 * may hand back a suspension marker instead of the response. The cover, unpack and lucky-list
 * calls are keyed by redEnvelopeId, and room info is keyed by roomId.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomCommonRedBagCoverInfoResponse;
import com.talvetra.vchat.module_room.api.response.RoomCommonRedBagUserListResponse;
import com.talvetra.vchat.module_room.api.response.RoomCommonUnpackRedBagResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 红包相关API
 */
@Metadata
public interface RedEnvelopeApi {
   @FormUrlEncoded
   @POST("red/envelope/cover")
   Object getRedEnvelopeCover(
           @Field("redEnvelopeId") String redEnvelopeId,
           Continuation<? super VchatResponse<RoomCommonRedBagCoverInfoResponse>> continuation);

   @FormUrlEncoded
   @POST("red/envelope/unpack")
   Object unpackRedEnvelope(
           @Field("redEnvelopeId") String redEnvelopeId,
           Continuation<? super VchatResponse<RoomCommonUnpackRedBagResponse>> continuation);

   /**
    * The room info reply body is typed as Object, so callers read it untyped.
    */
   @FormUrlEncoded
   @POST("red/envelope/room/info")
   Object getRedEnvelopeRoomInfo(
           @Field("roomId") String roomId,
           Continuation<? super VchatResponse<Object>> continuation);

   @FormUrlEncoded
   @POST("red/envelope/lucky/list")
   Object getRedEnvelopeLuckyList(
           @Field("redEnvelopeId") String redEnvelopeId,
           Continuation<? super VchatResponse<RoomCommonRedBagUserListResponse>> continuation);
}
