/*
 * Retrofit declarations for a room's movie flow: browsing and demanding items, controlling
 * playback, paging recommendations, and reporting or removing finished menu entries. Each call
 * posts form-encoded fields and yields an RxJava Observable wrapping a VchatResponse, so the
 * request runs only on subscription. Menu entries are addressed by a menuid alongside the roomid.
 * Several calls reuse KTVResponse payload types, so song and movie screens share data shapes.
 * Paging index and count, and the finish report's status and duration, are all sent as strings,
 * unlike the numeric fields in KtvApi.
 */
package com.talvetra.vchat.roomlink.room.ktv.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit builds requests from the method annotations only, and this type-level Kotlin Metadata
 * annotation takes no part in that.
 */
@Metadata
public interface MovieApi {

    /**
     * 点歌台
     * @param roomId 房间id
     */
    @FormUrlEncoded
    @POST("movie/menu/lists")
    Observable<VchatResponse<KTVResponse.KTVMenuList>> getMenuLists(@Field("roomid") String roomId);

    /**
     * 点歌接口
     */
    @FormUrlEncoded
    @POST("movie/behave/demand")
    Observable<VchatResponse<KTVResponse.SongDemand>> demandSong(@Field("roomid") String roomId, @Field("songid") String songid);

    /**
     * 播放暂停/恢复
     */
    @FormUrlEncoded
    @POST("movie/behave/pause")
    Observable<VchatResponse<Object>> pauseMovie(@Field("roomid") String roomId, @Field("menuid") String menuid, @Field("status") int status);

    /**
     * 重点推荐片单
     */
    @FormUrlEncoded
    @POST("movie/lists/recommend")
    Observable<VchatResponse<KTVResponse.SongListEntity>> recommendSongs(@Field("roomid") String roomid,
                                                                         @Field("index") String index,
                                                                         @Field("count") String count);

    /**
     * 播放完成
     */
    @FormUrlEncoded
    @POST("movie/behave/over")
    Observable<VchatResponse<KTVResponse.SongMenu>> reportMovieSongOver(@Field("roomid") String roomId,
                                                                        @Field("menuid") String menuid,
                                                                        @Field("status") String status,
                                                                        @Field("duration") String duration);

    /**
     * 移除片单
     */
    @FormUrlEncoded
    @POST("movie/menu/remove")
    Observable<VchatResponse<Object>> removeMenu(@Field("roomid") String roomid, @Field("menuid") String menuid);

}
