/*
 * Declares Retrofit form posts for a room: a token refresh, room and cabin profile loads that both
 * yield CreatAndJoinRoomResponse, and a behaviour event report.
 */
package com.talvetra.vchat.roomlink.room.api.remote;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomRefreshToken;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RoomApi {

    @FormUrlEncoded @POST("room/token/refresh")
    Observable<VchatResponse<RoomRefreshToken>> refreshToken(@Field("roomid") String roomid);

    @FormUrlEncoded @POST("room/profile/index")
    Observable<VchatResponse<CreatAndJoinRoomResponse>> getRoomProfile(@Field("roomid") String roomid);

    /**
     * This call sends the key roomId, while the others send roomid; keys go out exactly as
     * written.
     */
    @FormUrlEncoded
    @POST("accompany/cabin/profile")
    Observable<VchatResponse<CreatAndJoinRoomResponse>> getCabinProfile(@Field("roomId") String roomId);

    @FormUrlEncoded // 房间行为上报接口
    @POST("/room/behave/events")
    Observable<VchatResponse<Object>> reportBehaveEvents(@Field("roomid") String roomid);
}
