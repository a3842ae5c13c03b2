/*
 * Declares the Retrofit endpoints for a room's marry v2 flow. Each call posts the room id as a
 * form field, with a remote user id added for selection, and resumes a Kotlin coroutine with a
 * VchatResponse. The trailing Continuation and the Object return make each method a Kotlin suspend
 * function, so callers must invoke them from a coroutine.
 */
package com.talvetra.vchat.module_room.marry.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.MarryV2Response;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface MarryV2Api {
    @FormUrlEncoded
    @POST("marryv2/user/select")
    Object selectUser(@Field("roomId") String str, @Field("remoteId") String str2, Continuation<? super VchatResponse<Object>> continuation);

    @FormUrlEncoded
    @POST("marryv2/info")
    Object queryInfo(@Field("roomId") String str, Continuation<? super VchatResponse<MarryV2Response>> continuation);

    @FormUrlEncoded
    @POST("marryv2/switch/stage")
    Object switchStage(@Field("roomId") String str, Continuation<? super VchatResponse<Object>> continuation);

    @FormUrlEncoded
    @POST("marryv2/hoster/announce")
    Object announceHoster(@Field("roomId") String str, Continuation<? super VchatResponse<Object>> continuation);

    @FormUrlEncoded
    @POST("marryv2/finish")
    Object finishMarry(@Field("roomId") String str, Continuation<? super VchatResponse<Object>> continuation);

    @FormUrlEncoded
    @POST("room/mic/hosterup")
    Object upHosterMic(@Field("roomid") String str, Continuation<? super VchatResponse<Object>> continuation);
}
