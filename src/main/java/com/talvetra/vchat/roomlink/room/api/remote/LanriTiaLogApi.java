/*
 * Declares one Retrofit call that uploads a log entry to log/liveLogExternal as ten form-encoded
 * string fields.
 */
package com.talvetra.vchat.roomlink.room.api.remote;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.LanriTiaLogUploadResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LanriTiaLogApi {

    @FormUrlEncoded @POST("log/liveLogExternal")
    Observable<VchatResponse<LanriTiaLogUploadResponse>> uploadLanriTiaLog(
            @Field("businessId") String businessId,
            @Field("channelId") String channelId,
            @Field("session") String session,
            @Field("userId") String userId,
            @Field("body") String body,
            @Field("type") String type,
            @Field("sessiontime") String sessiontime,
            @Field("provider") String provider,
            @Field("publisherType") String publisherType,
            @Field("servicetype") String servicetype
    );

}
