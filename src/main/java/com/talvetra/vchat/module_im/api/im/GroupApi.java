/*
 * Retrofit declarations for group chat calls covering tag lookup, wealth info, info updates and
 * group creation. Each method maps to one POST and returns an RxJava Observable that sends the
 * request when subscribed.
 */
package com.talvetra.vchat.module_im.api.im;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_im.api.response.CreateGroupResponse;
import com.talvetra.vchat.module_im.api.response.GroupTagsResponse;
import com.talvetra.vchat.module_im.api.response.WealthInfoResponse;

import io.reactivex.Observable;

import java.util.Map;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface GroupApi {
    @POST("group/chat/chatTags")
    Observable<VchatResponse<GroupTagsResponse>> getGroupChatTags();

    @FormUrlEncoded
    @POST("user/wealthinfo")
    Observable<VchatResponse<WealthInfoResponse>> getWealthInfo(@Field(value = "groupId") String groupId);

    @FormUrlEncoded
    @POST("group/chat/update/info")
    Observable<VchatResponse<Object>> updateGroupInfo(@Field(value = "groupId") String groupId, @Field(value = "groupName") String groupName, @Field(value = "groupDetail") String groupDetail, @Field(value = "groupAvatar") String groupAvatar);

    /**
     * Each map entry becomes one form field; Retrofit throws if the map itself, a key or a value
     * is null.
     */
    @FormUrlEncoded
    @POST("group/chat/create")
    Observable<VchatResponse<CreateGroupResponse>> createGroup(@FieldMap Map<String, String> params);
}
