/*
 * Declares two Rx Retrofit endpoints for group invites: one sends an invite and one reads invite
 * records. Both post form fields keyed by groupId.
 */
package com.talvetra.vchat.module_group.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_group.api.response.GroupInviteRecordResponse;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each method returns a cold Observable, so the request is sent only once something subscribes.
 */
@Metadata
public interface GroupInviteApi {


    /**
     * 邀请用户入群
     *
     * @param groupId 群id
     * @param remoteId 要邀请的用户id
     * @param source    邀请来源
     *
     */
    @FormUrlEncoded
    @POST("group/chat/invite")
    Observable<VchatResponse<InviteJoinRoomResponse>> inviteToGroup(@Field("groupId") String groupId,
                                                                        @Field("remoteId") String remoteId,
                                                                        @Field("source") String source);


    /**
     * Needs only the group id; the records come back as a single GroupInviteRecordResponse.
     */
    @FormUrlEncoded
    @POST("group/chat/inviteRecord")
    Observable<VchatResponse<GroupInviteRecordResponse>> getInviteRecord(@Field("groupId") String groupId);

}
