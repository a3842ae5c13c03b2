/*
 * Declares the group and room HTTP endpoints as Retrofit methods. Each is a POST whose result is
 * an Observable of VchatResponse wrapped around the parsed payload. Methods that take @Field or
 * @FieldMap parameters carry @FormUrlEncoded, which Retrofit needs in order to send them as a form
 * body. The timeline call has neither, so it sends no body.
 */
package com.talvetra.vchat.bb.common.group.api.request;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit interface; every call returns an RxJava Observable wrapping VchatResponse, so nothing is sent
 * until it is subscribed.
 */
public interface GroupApi {

    //群聊列表
    @POST("group/lists/timeline")
    Observable<VchatResponse<GroupListResponse>> getGroupTimeline();

    /**
     * The room id travels as the form field roomid, and the data is parsed as a list of
     * RoomMemberInfo.
     */
    @FormUrlEncoded
    @POST("room/member/history")
    Observable<VchatResponse<List<RoomMemberInfo>>> getRoomMemberHistory(@Field("roomid") String roomId);

    @FormUrlEncoded
    @POST("group/chat/userGroupList")
    Observable<VchatResponse<GroupNewListResponse>> getUserGroupList(@Field("userId") String userId, @Field("justOwner") String justOwner);

    /**
     * remoteids is a single string field, so several ids have to be combined into one value before
     * this call.
     */
    @FormUrlEncoded
    @POST("group/behave/create")
    Observable<VchatResponse<VchatGroupInfo>> createGroup(@Field("name") String name, @Field("roomid") String roomId, @Field("remoteids") String remoteId);

    @FormUrlEncoded
    @POST("group/behave/join")
    Observable<VchatResponse<VchatGroupInfo>> joinGroup(@FieldMap Map<String,String> params);

    /**
     * groupids and remoteids are each single strings here, as in createGroup.
     */
    @FormUrlEncoded
    @POST("group/behave/invite")
    Observable<VchatResponse<InviteJoinGroupResponse>> inviteToGroup(@Field("groupids") String groupId,@Field("roomid") String roomId,@Field("remoteids") String remoteIds);

    /**
     * The data is typed Object, so no model class describes what comes back.
     */
    @FormUrlEncoded
    @POST("group/chat/check")
    Observable<VchatResponse<Object>> checkGroupChat(@FieldMap Map<String,String> params);

    /**
     * 判断是否是家族的群
     */
    @FormUrlEncoded
    @POST("group/chat/family/check")
    Observable<VchatResponse<Boolean>> checkFamilyGroup(@FieldMap Map<String,String> params);
}
