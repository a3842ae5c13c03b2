/*
 * Retrofit API for assorted room actions: creating a room, reading and editing its mode, fetching
 * tags and topics, switching mini games and reporting location. Each method is a Kotlin suspend
 * function as seen from Java: it takes a trailing Continuation and returns Object, so callers use
 * it from a coroutine. All but openRoomTag are form-encoded POSTs, and their @Field names are the
 * exact keys the server receives.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean;
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic;
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean;
import com.talvetra.vchat.module_room.entity.RoomModeReadBean;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit turns field values into text with toString, so String, int and Boolean parameters all
 * reach the server as text. A null field is left out of the body.
 */
@Metadata
public interface RoomMiscService {
    //创建房间
    @FormUrlEncoded
    @POST("room/behave/create")
    Object createRoom(@Field("topic") String topic,
                      @Field("tagid") String tagid,
                      @Field("permission") String permission,
                      @Field("remoteids") String remoteids,
                      @Field("mic_free") String micFree,
                      @Field("stage") String stage,
                      @Field("isCustom") String isCustom,
                      @Field("roomName") String roomName,
                      @Field("roomMode") String roomMode,
                      @Field("miniGameId") String miniGameId,
                      @Field("source") String source,
                      Continuation<? super VchatResponse<CreatAndJoinRoomResponse>> continuation);

    //标签改变主题
    @FormUrlEncoded
    @POST("room/tag/topic")
    Object getRandomTopic(@Field("tagid") String tagId,
                          Continuation<? super VchatResponse<RoomRandomTopic>> continuation);

    /**
     * A null createMiniGameRoom is omitted, which leaves an empty form body. True or false is sent
     * as the text true or false.
     */
    @FormUrlEncoded
    @POST("room/custom/index")
    Object fetchCustomRoomTags(@Field("createMiniGameRoom") Boolean createMiniGameRoom,
                               Continuation<? super VchatResponse<CustomRoomTagListBean>> continuation);

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than append it
     * to the base URL's path, unlike the relative paths beside it.
     */
    @FormUrlEncoded
    @POST("/room/profile/modeedit")
    Object editRoomMode(@Field("roomid") String roomId,
                        @Field("mode") String roomMode,
                        @Field("tagid") String tagId,
                        @Field("topic") String topic,
                        @Field("miniGameId") String miniGameId,
                        @Field("switchGame") Boolean switchGame,
                        Continuation<? super VchatResponse<RoomModeEditBean>> continuation);

    //查房间模式信息
    @FormUrlEncoded
    @POST("room/profile/moderead")
    Object readRoomMode(@Field("roomid") String roid,
                        Continuation<? super VchatResponse<RoomModeReadBean>> continuation);

    //切换麦上在线状态
    @FormUrlEncoded
    @POST("location/room")
    Object setLocationStatus(@Field("status") int status,
                             Continuation<? super VchatResponse<Object>> continuation);

    @POST("room/tag/open")
    Object openRoomTag(Continuation<? super VchatResponse<Object>> continuation);

    //更新定位信息
    @FormUrlEncoded
    @POST("location/city/update")
    Object updateCity(@Field("lat") String lat,
                      @Field("lng") String lng,
                      Continuation<? super VchatResponse<UpdadteCityResponse>> continuation);

    //切换游戏
    @FormUrlEncoded
    @POST("game/switchGame")
    Object switchMiniGame(@Field("roomId") String roomId,
                          @Field("miniGameId") String miniGameId,
                          Continuation<? super VchatResponse<Object>> continuation);
}
