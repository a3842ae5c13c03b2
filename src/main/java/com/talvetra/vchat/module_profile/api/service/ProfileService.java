/*
 * Retrofit service written in the Kotlin suspend style: each method takes a trailing Continuation
 * and returns Object, so Kotlin callers invoke it from a coroutine and get back a VchatResponse
 * wrapping the typed body. Every endpoint is a form-encoded POST relative to the Retrofit base
 * URL, and Retrofit leaves a field out of the form when its value is null.
 */
package com.talvetra.vchat.module_profile.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_profile.api.response.FavorableListResponse;
import com.talvetra.vchat.module_profile.api.response.FriendsListResponse;
import com.talvetra.vchat.module_profile.api.response.UserInfoLikeResponse;
import com.talvetra.vchat.module_profile.api.response.VoiceLikedEntity;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface ProfileService {

    /**
     * 获取好友列表
     *
     * @param index 索引
     * @param count 数量
     */

    @FormUrlEncoded
    @POST(value = "relation/friend/lists")
    public abstract Object getFriendsList(@Field("index") @Nullable Integer index,
                                          @Field("count") @Nullable Integer count,
                                          @NotNull Continuation<? super VchatResponse<FriendsListResponse>> continuation);

    /**
     * Sends sonicId and source as form fields and answers with a VoiceLikedEntity.
     */
    @FormUrlEncoded
    @POST("user/like/sonic")
    public abstract Object likeSonic(@Field("sonicId") @Nullable String sonicId,
                                     @Field("source") @Nullable String source,
                                     @NotNull Continuation<? super VchatResponse<VoiceLikedEntity>> continuation);

    /**
     * Asks for like info about the user named by likeUserId.
     */
    @FormUrlEncoded
    @POST("user/like/info")
    public abstract Object getUserLikeInfo(@Field("likeUserId") @Nullable String likeUserId,
                                     @NotNull Continuation<? super VchatResponse<UserInfoLikeResponse>> continuation);

    /**
     * Paged the same way as the friends list, with index and count sent as form fields.
     */
    @FormUrlEncoded
    @POST("user/like/infoList")
    public abstract Object getFavorableList(@Field("index") @Nullable Integer index,
                                            @Field("count") @Nullable Integer count,
                                            @NotNull Continuation<? super VchatResponse<FavorableListResponse>> continuation);
}
