/*
 * Declares Retrofit endpoints for group chat info, membership, join rules and family roles, each
 * sending its arguments as form-encoded POST fields. Methods come in two styles: RxJava
 * Observables, and methods returning Object with a trailing Continuation, which is how a Kotlin
 * suspend function looks from Java. Some endpoints have both forms (members, groupInfo, forceQuit,
 * quit), so a caller can pick either one. The field names here use camel case, such as groupId and
 * remoteId. setFamilyRole's path begins with a slash, so Retrofit resolves it from the host root,
 * while the other paths are relative to the base URL.
 */
package com.talvetra.vchat.module_group.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupOtherInfoResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse;
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse;
import com.talvetra.vchat.module_group.entity.FamliyRoleConfig;
import com.talvetra.vchat.module_group.entity.GroupJoinLimit;

import io.reactivex.Observable;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Kotlin metadata annotation on a Java interface; Retrofit builds the implementation from the
 * annotations on each method.
 */
@Metadata
public interface GroupChatApi {

    /**
     * Sends only the group id and wealthLevel; the Object body type means the caller gets no typed
     * data back.
     */
    @FormUrlEncoded
    @POST("group/chat/update/info")
    Object updateGroupInfo(@Field("groupId") String groupId, @Field("wealthLevel") int wealthLevel, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 修改入群条件
     * @param groupId 群id
     * @param wealthLevel 财富等级
     * @param sex 性别
     */
    @FormUrlEncoded
    @POST("group/chat/join/setting")
    Object updateJoinSetting(@Field("groupId") String groupId,
                             @Field("wealthLevel") int wealthLevel,
                             @Field("sex") String sex,
                             Continuation<? super VchatResponse<Object>>  continuation);

    /**
     * 获取群信息
     */

    @FormUrlEncoded
    @POST("group/chat/groupInfo")
    Observable<VchatResponse<GroupProfileResponse>> getGroupInfo(@Field("groupId") String groupId);
    /**
     * 申请加群
     */
    @FormUrlEncoded
    @POST("group/chat/join/apply")
    Object applyJoinGroup(@Field("groupId") String groupId,
                          @Field("source") String source,
                          @Field("remoteId") String remoteId,
                          Continuation<? super VchatResponse<Object>> continuation);


    /**
     * 群成员
     */

    @FormUrlEncoded
    @POST("group/chat/members")
    Observable<VchatResponse<GroupProfileMemberResponse>> getGroupMembers(@Field("groupId") String groupId, @Field("queryType") String queryType);

    /**
     * 群成员
     */

    @FormUrlEncoded
    @POST("group/chat/members")
    Object getGroupMembers(@Field("groupId") String groupId, @Field("queryType") String queryType, Continuation<? super VchatResponse<GroupProfileMemberResponse>> continuation);

    /**
     * 群信息
     */

    @FormUrlEncoded
    @POST("group/chat/groupInfo")
    Object getGroupInfo(@Field("groupId") String groupId, Continuation<? super VchatResponse<GroupProfileResponse>> continuation);

    /**
     * Rx version of quitGroup below; both post to the same path with only the group id.
     */
    @FormUrlEncoded
    @POST("group/chat/quit")
    Observable<VchatResponse<Object>> quitGroupRx(@Field("groupId") String groupId);

    /**
     * All member ids go in one remoteIds string field, so the caller must build that string before
     * the call.
     */
    @FormUrlEncoded
    @POST("group/chat/forceQuit")
    Observable<VchatResponse<Object>> forceQuitMembers(@Field("groupId") String groupId, @Field("remoteIds") String remoteIds);

    /**
     * Suspend version of the forceQuit call above, with the same fields.
     */
    @FormUrlEncoded
    @POST("group/chat/forceQuit")
    Object forceQuitMembers(@Field("groupId") String groupId, @Field("remoteIds") String remoteIds, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * Suspend quit, the counterpart of quitGroupRx.
     */
    @FormUrlEncoded
    @POST("group/chat/quit")
    Object quitGroup(@Field("groupId") String groupId, Continuation<? super VchatResponse<Object>> continuation);


    /**
     * 家族角色设定
     *
     * @param groupId 群id
     * @param role2Code 成员角色代码
     */
    @FormUrlEncoded
    @POST("/group/chat/family/roleSetting")
    Object setFamilyRole(@Field("groupId") String groupId, @Field("role2code") String role2Code, Continuation<? super VchatResponse<Object>> continuation);

    /**
     * 群家族 查询角色设定
     * @param groupId 群id
     */
    @FormUrlEncoded
    @POST("group/chat/family/getRoleConfig")
    Object getFamilyRoleConfig(@Field("groupId") String groupId, Continuation<? super VchatResponse<FamliyRoleConfig>> continuation);

    /**
     * Suspend query keyed only by group id; the body is parsed as GroupJoinLimit.
     */
    @FormUrlEncoded
    @POST("group/chat/join/setting/query")
    Object getJoinLimit(@Field("groupId") String groupId, Continuation<? super VchatResponse<GroupJoinLimit>> continuation);

    /**
     * Suspend call that returns a GroupOtherInfoResponse for the group.
     */
    @FormUrlEncoded
    @POST("group/chat/getOtherInfo")
    Object getGroupOtherInfo(@Field("groupId") String groupId, Continuation<? super VchatResponse<GroupOtherInfoResponse>> continuation);

}
