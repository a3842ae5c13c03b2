/*
 * Retrofit declarations for KTV room calls, each posting form-encoded fields and returning an
 * RxJava Observable of a VchatResponse wrapper, so no request is sent until something subscribes.
 */
package com.talvetra.vchat.roomlink.room.ktv.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface KtvApi {

    @FormUrlEncoded
    @POST("ktv/behave/close")
    Observable<VchatResponse<RoomStopResponse>> closeRoom(@Field("roomid") String roomId);

    /**
     * Here status is an int, while the movie equivalent takes it as a String, so callers of both
     * must convert accordingly.
     */
    @FormUrlEncoded
    @POST("ktv/song/pause")
    Observable<VchatResponse<Object>> pauseSong(@Field("roomid")String roomid, @Field("menuid")String menuid,
                                                @Field("status")int status);

    /**
     * Duration goes out as a long, and the reply's SongMenu matches the status-plus-SongMenu shape
     * of RoomKtvView.onSongOver.
     */
    @FormUrlEncoded
    @POST("ktv/song/over")
    Observable<VchatResponse<KTVResponse.SongMenu>> reportSongOver(@Field("roomid") String roomid,
                                                                   @Field("menuid") String menuid,
                                                                   @Field("status") int status,
                                                                   @Field("duration") long duration);

}
