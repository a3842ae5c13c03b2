/*
 * Declares a Retrofit service for microphone-seat actions in a room. Each method sends a
 * form-encoded POST to a room/mic endpoint and returns an RxJava Observable that emits the
 * server's VchatResponse. Most calls are typed with MicOperateResponse. bannedMic and unbanMic use
 * MicBannedResponse instead, matching MicOperateView's onMicOperated, onMicBanned and
 * onMicUnbanned callbacks. The interface holds no state, since Retrofit builds its implementation.
 */
package com.talvetra.vchat.module_room_template_base.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MicApi {

    /**
     * 主持人上麦
     */
    @FormUrlEncoded
    @POST("room/mic/hosterup")
    Observable<VchatResponse<MicOperateResponse>> hosterUp(@Field("roomid") String roomId);

    /**
     * 主持人下麦
     */
    @FormUrlEncoded
    @POST("room/mic/hosterdown")
    Observable<VchatResponse<MicOperateResponse>> hosterDown(@Field("roomid") String roomId, @Field("traceid") String traceId);

    /**
     * 关麦
     */
    @FormUrlEncoded
    @POST("room/mic/close")
    Observable<VchatResponse<MicOperateResponse>> closeMic(@Field("roomid") String roomId, @Field("traceid") String traceId);

    /**
     * 邀请上麦
     */
    @FormUrlEncoded
    @POST("room/mic/invite")
    Observable<VchatResponse<MicOperateResponse>> inviteMic(@Field("roomid") String roomId, @Field("remoteid") String remoteId, @Field("number") int number);

    /**
     * 邀请上麦
     */
    @FormUrlEncoded
    @POST("room/mic/invite")
    Observable<VchatResponse<MicOperateResponse>> inviteMicWithRole(@Field("roomid") String roomId, @Field("remoteid") String remoteId, @Field("number") int number, @Field("role") String role);

    /**
     * 申请上麦
     */
    @FormUrlEncoded
    @POST("room/mic/apply")
    Observable<VchatResponse<MicOperateResponse>> applyMic(@Field("roomid") String roomId, @Field("number") String number, @Field("role") String role);

    /**
     * 开麦
     */
    @FormUrlEncoded
    @POST("room/mic/open")
    Observable<VchatResponse<MicOperateResponse>> openMic(@Field("roomid") String roomId, @Field("number") String number, @Field("traceid") String traceid, @Field("is_auto_mic") String is_auto_mic);

    /**
     * 禁麦
     */
    @FormUrlEncoded
    @POST("room/mic/banned")
    Observable<VchatResponse<MicBannedResponse>> bannedMic(@Field("roomid") String roomId, @Field("number") String number);

    /**
     * 禁用mic
     */
    @FormUrlEncoded
    @POST("room/mic/mute")
    Observable<VchatResponse<MicOperateResponse>> muteMic(@Field("roomid") String roomId, @Field("switch") String swich, @Field("remoteid") String remoteId);

    /**
     * 解禁麦
     */
    @FormUrlEncoded
    @POST("room/mic/unbanned")
    Observable<VchatResponse<MicBannedResponse>> unbanMic(@Field("roomid") String roomId, @Field("number") String number);

    /**
     * 下麦
     */
    @FormUrlEncoded
    @POST("room/mic/kick")
    Observable<VchatResponse<MicOperateResponse>> kickMic(@Field("roomid") String roomId, @Field("remoteid") String remoteId, @Field("from") String from);

}
