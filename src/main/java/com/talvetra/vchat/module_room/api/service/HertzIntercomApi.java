/*
 * Retrofit endpoints for walkie-talkie channels: join, rename, fetch tuning info and quit. Each
 * call names its channel with the lowercase form field channelid. Each call is a form-encoded POST
 * returning an RxJava Observable that sends the request only once it is subscribed. Quitting
 * yields an untyped Object body, so callers can read only the response wrapper.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomJoinResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomRenameResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomTuningResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The relative paths have no leading slash, so they resolve against the base URL's path.
 */
public interface HertzIntercomApi {

    /**
     * 加入对讲机频道
     */
    @FormUrlEncoded
    @POST("walkie/channel/join")
    Observable<VchatResponse<HertzIntercomJoinResponse>> joinChannel(@Field("channelid") String channelId);

    /**
     * 重命名 频道
     */
    @FormUrlEncoded
    @POST("walkie/channel/rename")
    Observable<VchatResponse<HertzIntercomRenameResponse>> renameChannel(@Field("channelid") String channelId, @Field("name") String name);

    /**
     * 获取频道资料
     */
    @FormUrlEncoded
    @POST("walkie/channel/tuning")
    Observable<VchatResponse<HertzIntercomTuningResponse>> getTuningInfo(@Field("channelid") String channelId);

    /**
     * 退出频道
     */
    @FormUrlEncoded
    @POST("walkie/channel/quit")
    Observable<VchatResponse<Object>> quitChannel(@Field("channelid") String channelId);
}
