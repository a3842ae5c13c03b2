/*
 * Declares Rx Retrofit endpoints for inviting users or groups into a room and for reporting a room
 * share. The invite sends room id, user ids, group ids and source as form fields.
 */
package com.talvetra.vchat.module_group.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit leaves out a null remoteids or groupids field, so an invite can target only users or
 * only groups.
 */
public interface RoomInviteApi {


    /**
     * 邀请好友、群成员
     *
     * @param roomId         房间id
     * @param remoteIds      被邀请的用户id
     * @param groupIds       被邀请的群id
     * @param source         邀请来源
     */
    @FormUrlEncoded
    @POST("room/behave/invite")
    Observable<VchatResponse<InviteJoinRoomResponse>> inviteToRoom(@Field("roomid") String roomId,
                                                                                     @Field("remoteids") String remoteIds,
                                                                                     @Field("groupids") String groupIds,
                                                                                     @Field("source") String source);


    @POST("room/share/callback")
    Observable<VchatResponse<Object>> shareCallback();
}
