/*
 * Retrofit API for in-room focus topics: loading the topic list, closing the popup, paging hall
 * themes, picking a theme and moving to the next topic. Each call is a form POST under room/focus/
 * that returns an RxJava Observable, and each one sends the room ID under the lowercase key
 * roomid. getTopicThemes pages with index and count sent as decimal text, and pickFocusTopic and
 * getNextFocus also send a theme or focus ID.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomTopicCloseResponse;
import com.talvetra.vchat.module_room.api.response.TopicFocusListResponse;
import com.talvetra.vchat.module_room.api.response.TopicListResponse;
import com.talvetra.vchat.module_room.api.response.TopicNextResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomTopicPickResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit Observables are cold, so nothing is sent until subscription.
 */
public interface RoomTopicFocusService {

    /*房间内话题，进房获取话题列表*/
    @FormUrlEncoded
    @POST("room/focus/lists")
    Observable<VchatResponse<TopicFocusListResponse>> getFocusList(@Field("roomid") String romid);

    /*房间内话题，关闭按钮关闭弹窗调用接口*/
    @FormUrlEncoded
    @POST("room/focus/close")
    Observable<VchatResponse<RoomTopicCloseResponse>> closeFocus(@Field("roomid") String romid);

    /*房间内话题，弹出大厅话题列表*/
    @FormUrlEncoded
    @POST("room/focus/themes")
    Observable<VchatResponse<TopicListResponse>> getTopicThemes(@Field("roomid") String romid, @Field("type") String fromtype, @Field("index") int index, @Field("count") int count);

    /*房间内话题，选择话题*/
    @FormUrlEncoded
    @POST("room/focus/pick")
    Observable<VchatResponse<RoomTopicPickResponse>> pickFocusTopic(@Field("roomid") String romid, @Field("themeid") String themeid);

    /*房间内话题，点击房间内换一换*/
    @FormUrlEncoded
    @POST("room/focus/next")
    Observable<VchatResponse<TopicNextResponse>> getNextFocus(@Field("roomid") String romid, @Field("focusid") String focusid);

}
