package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;

import java.util.List;

import io.reactivex.g_2;
import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * toggleFollow returns g_2, while every other method here returns q_2, so callers subscribe to it
 * differently.
 */
public interface FollowApi {

    /**
     * This one call both follows and unfollows. Which one happens is up to the server, not a field
     * in the request.
     */
    @o_2(a = "relation/follow/toggle")
    @e_2
    g_2<VchatResponse<FollowToggleResponse>> toggleFollow(@c_2(a = "remoteid") String remoteId, @c_2(a = "roomid") String roomId, @c_2(a = "source") String source, @c_2(a = "traceid") String traceId, @c_2(a = "scene") String scene);

    /**
     * Paging here uses offset and count. The follower lists use index and count, so the first
     * field's key differs.
     */
    @o_2(a = "game/intimacyRank")
    @e_2
    q_2<VchatResponse<FollowerResponse>> getIntimacyRank(@c_2(a = "offset") int offset, @c_2(a = "count") int count);

    @o_2(a = "relation/follower/remove")
    @e_2
    q_2<VchatResponse<FollowToggleResponse>> removeFollower(@c_2(a = "remoteid") String remoteId);


    /**
     * The user argument is sent under the key remoteid.
     */
    @o_2(a = "relation/follower/lists")
    @e_2
    q_2<VchatResponse<FollowerResponse>> getFollowerList(@c_2(a = "remoteid") String user, @c_2(a = "index") int index, @c_2(a = "count") int count);

    /**
     * Several ids travel as one string under the key remoteids. The caller decides how they are
     * joined.
     */
    @o_2(a = "relation/follow/batch")
    @e_2
    q_2<VchatResponse<List<FollowBatchInfo>>> batchFollowInfo(@c_2(a = "roomid") String roomId, @c_2(a = "remoteids") String aIds, @c_2(a = "source") String source);


    /**
     * Group, index and count are ints. Type, filter and source are strings.
     */
    @o_2(a = "relation/callbook/lists")
    @e_2
    q_2<VchatResponse<FollowerResponse>> getCallBookList(@c_2(a = "remoteid") String user
        , @c_2(a = "type") String type
        , @c_2(a = "filter") String filter
        , @c_2(a = "source") String source
        , @c_2(a = "group") int group
        , @c_2(a = "index") int index
        , @c_2(a = "count") int count);

    /**
     * This takes the same fields as getCallBookList, plus order, and posts to a separate gift
     * path.
     */
    @o_2(a = "relation/callbook/gift/lists")
    @e_2
    q_2<VchatResponse<FollowerResponse>> getCallBookGiftList(@c_2(a = "remoteid") String user
            , @c_2(a = "type") String type
            , @c_2(a = "filter") String filter
            , @c_2(a = "source") String source
            , @c_2(a = "group") int group
            , @c_2(a = "index") int index
            , @c_2(a = "count") int count
            , @c_2(a = "order") String order);

    /**
     * Pinning and unpinning share the feedid key. Neither returns a typed body.
     */
    @o_2(a = "feed/pin")
    @e_2
    q_2<VchatResponse<Object>> pinFeed(@c_2(a = "feedid") String feedId);

    @o_2(a = "feed/unpin")
    @e_2
    q_2<VchatResponse<Object>> unpinFeed(@c_2(a = "feedid") String feedId);
}
