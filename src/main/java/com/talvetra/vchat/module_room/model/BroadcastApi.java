/*
 * Declares RxJava Retrofit endpoints for room broadcast messages and welcome notices, and each
 * returns an Observable that emits one VchatResponse once subscribed. Every path starts with a
 * slash, so Retrofit resolves it against the host root and drops any path segment of the base URL.
 */
package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BroadcastInfo;
import com.talvetra.vchat.bb.common.entity.CheckStatus;
import com.talvetra.vchat.bb.common.entity.FollowGuideInfoBean;
import com.talvetra.vchat.bb.common.entity.SelfBroadcastInfo;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface BroadcastApi {
    @POST("/broadcast/message/check")
    Observable<VchatResponse<CheckStatus>> checkBroadcast();

    @POST("/room/welcome/notice")
    @FormUrlEncoded
    Observable<VchatResponse<FollowGuideInfoBean>> getWelcomeNotice(@Field("id") String str);

    @POST("/broadcast/message/publish")
    @FormUrlEncoded
    Observable<VchatResponse<CheckStatus>> publishBroadcast(@Field("roomId") String str, @Field("message") String str2);

    @POST("/room/welcome/sendFreeGift")
    @FormUrlEncoded
    Observable<VchatResponse<FollowGuideInfoBean>> sendFreeGift(@Field("roomId") String str, @Field("remoteUserId") String str2, @Field("id") String str3);

    @POST("/broadcast/message/querySelf")
    @FormUrlEncoded
    Observable<VchatResponse<SelfBroadcastInfo>> querySelfBroadcast(@Field("roomId") String str);

    /**
     * The count is sent as a form string, not a number.
     */
    @POST("/broadcast/message/query")
    @FormUrlEncoded
    Observable<VchatResponse<List<BroadcastInfo>>> queryBroadcasts(@Field("count") String str);
}
