/*
 * Retrofit endpoints for follow relations, follower and call-book lists, the intimacy rank and
 * feed pinning, all sent as form POSTs and wrapped in VchatResponse. Paged calls take an index or
 * offset plus a count as ints, which Retrofit sends as decimal text.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * toggleFollow returns Flowable, while every other method here returns Observable, so callers subscribe to it
 * differently.
 */
public interface FollowApi {

    /**
     * All five arguments are Strings, and Retrofit omits any that are null, so an argument passed
     * as null never reaches the server as a key.
     */
    @POST("relation/follow/toggle")
    @FormUrlEncoded
    Flowable<VchatResponse<FollowToggleResponse>> toggleFollow(@Field("remoteid") String remoteId, @Field("roomid") String roomId, @Field("source") String source, @Field("traceid") String traceId, @Field("scene") String scene);

    /**
     * Pages with offset, while the list calls below page with index. Each name goes to the server
     * exactly as written.
     */
    @POST("game/intimacyRank")
    @FormUrlEncoded
    Observable<VchatResponse<FollowerResponse>> getIntimacyRank(@Field("offset") int offset, @Field("count") int count);

    /**
     * Reuses FollowToggleResponse from toggleFollow, so the reply has the same shape as a follow
     * toggle.
     */
    @POST("relation/follower/remove")
    @FormUrlEncoded
    Observable<VchatResponse<FollowToggleResponse>> removeFollower(@Field("remoteid") String remoteId);


    @POST("relation/follower/lists")
    @FormUrlEncoded
    Observable<VchatResponse<FollowerResponse>> getFollowerList(@Field("remoteid") String user, @Field("index") int index, @Field("count") int count);

    /**
     * aIds is sent as the single remoteids field, so several ids travel in one string. The reply
     * is a list of FollowBatchInfo.
     */
    @POST("relation/follow/batch")
    @FormUrlEncoded
    Observable<VchatResponse<List<FollowBatchInfo>>> batchFollowInfo(@Field("roomid") String roomId, @Field("remoteids") String aIds, @Field("source") String source);


    @POST("relation/callbook/lists")
    @FormUrlEncoded
    Observable<VchatResponse<FollowerResponse>> getCallBookList(@Field("remoteid") String user
        , @Field("type") String type
        , @Field("filter") String filter
        , @Field("source") String source
        , @Field("group") int group
        , @Field("index") int index
        , @Field("count") int count);

    /**
     * Takes the same seven fields as getCallBookList, in the same order, plus an order String, and
     * posts to the gift list path.
     */
    @POST("relation/callbook/gift/lists")
    @FormUrlEncoded
    Observable<VchatResponse<FollowerResponse>> getCallBookGiftList(@Field("remoteid") String user
            , @Field("type") String type
            , @Field("filter") String filter
            , @Field("source") String source
            , @Field("group") int group
            , @Field("index") int index
            , @Field("count") int count
            , @Field("order") String order);

    /**
     * pinFeed and unpinFeed post the same feedid key and both return untyped Object payloads.
     */
    @POST("feed/pin")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> pinFeed(@Field("feedid") String feedId);

    @POST("feed/unpin")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> unpinFeed(@Field("feedid") String feedId);
}
