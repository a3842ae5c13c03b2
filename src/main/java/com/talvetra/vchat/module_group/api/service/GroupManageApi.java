/*
 * Declares Rx Retrofit endpoints for group management: quitting, kicking, settings, and reading or
 * editing the profile and member list. Unlike GroupChatApi, the field names are lower case
 * (groupid, remoteids). In updateGroupSetting Retrofit leaves out any @Field whose value is null,
 * so a null name or is_mute is not sent at all.
 */
package com.talvetra.vchat.module_group.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.group.api.response.ChatGroupProfileResponse;
import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse;
import com.talvetra.vchat.module_group.api.response.ChatGroupQuitResponse;
import com.talvetra.vchat.module_group.api.response.ChatGroupSettingResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every method returns an Observable, so no request is sent until something subscribes.
 */
public interface GroupManageApi {

    /**
     * 退出群聊
     */
    @FormUrlEncoded
    @POST("group/behave/quit")
    Observable<VchatResponse<ChatGroupQuitResponse>> quitGroup(@Field("groupid") String groupId);

    /**
     * 踢人
     */
    @FormUrlEncoded
    @POST("group/member/kick")
    Observable<VchatResponse> kickMembers(@Field("groupid") String groupId,
                                                             @Field("remoteids") String remoteIds);


    /**
     * 设置
     */
    @FormUrlEncoded
    @POST("group/setting/index")
    Observable<VchatResponse<ChatGroupSettingResponse>> updateGroupSetting(@Field("type") String type,
                                                                               @Field("groupid") String groupId,
                                                                               @Field("group_name") String name,
                                                                               @Field("is_mute") Integer is_mute);

    /**
     * 获取群信息
     */
    @FormUrlEncoded
    @POST("group/profile/index")
    Observable<VchatResponse<ChatGroupProfileResponse>> getGroupProfile(@Field("groupid") String groupId);

    /**
     * 更改群名称
     */
    @FormUrlEncoded
    @POST("group/profile/edit")
    Observable<VchatResponse<ChatGroupProfileResponse>> editGroupProfile(@Field("groupid") String groupId, @Field("name") String name);

    /**
     * Members come back as a list of ChatGroupMemberResponse; their itemType and selected flags
     * keep their defaults.
     */
    @FormUrlEncoded
    @POST("group/member/lists")
    Observable<VchatResponse<List<ChatGroupMemberResponse>>> getGroupMemberList(@Field("groupid") String groupId);
}
