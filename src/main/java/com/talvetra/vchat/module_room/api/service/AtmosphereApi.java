/*
 * Retrofit endpoints for a room's mood lights: list the moods, pick one, or stop one, each keyed
 * by room id. Each form-encoded POST yields an Observable of VchatResponse. The server keys are
 * lowercase roomid and moodid, unlike the Java parameter names, so keep them as written.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.AtmosphereListResponse;
import com.talvetra.vchat.module_room.api.response.AtmospherePickResponse;
import com.talvetra.vchat.module_room.api.response.CloseAtmosphereResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * These paths have no leading slash, so Retrofit resolves them against the base URL's path.
 */
public interface AtmosphereApi {

    /**
     * 获取氛围灯列表
     */
    @FormUrlEncoded
    @POST("room/mood/lists")
    Observable<VchatResponse<AtmosphereListResponse>> getMoodList(@Field("roomid") String roomId);


    /**
     * 关闭氛围灯
     */
    @FormUrlEncoded
    @POST("room/mood/stop")
    Observable<VchatResponse<CloseAtmosphereResponse>> stopMood(@Field("roomid") String roomId, @Field("moodid") String moodId);

    /**
     * 使用氛围灯
     */
    @FormUrlEncoded
    @POST("room/mood/pick")
    Observable<VchatResponse<AtmospherePickResponse>> pickMood(@Field("roomid") String roomId, @Field("moodid") String moodId);


}
