/*
 * Wraps a FeedApi network service for feed, comment, label, room, follow and location requests,
 * passing each method's arguments straight to one endpoint of one of two lazily built service
 * instances. Two return styles exist side by side. Methods that return ResponseResult run the call
 * inside withContextSafeResult on Dispatchers.IO. Methods that return a bare VchatResponse call
 * the service in the caller's coroutine context, so anything the call throws reaches the caller
 * directly. The two service instances are the only shared state, and no call needs another to run
 * first.
 */
package com.talvetra.vchat.feed.model.repository

import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.FeedLikeListResponse
import com.talvetra.vchat.bb.common.entity.FeedRoomShareBean
import com.talvetra.vchat.bb.common.entity.GroupRoomListBean
import com.talvetra.vchat.bb.common.entity.feed.FeedDetailResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.feed.entity.FeedFollowInfo
import com.talvetra.vchat.feed.entity.FeedRecommendLableInfo
import com.talvetra.vchat.feed.entity.RoomRecommendListBean
import com.talvetra.vchat.feed.model.FeedApi
import com.talvetra.vchat.feed.model.data.response.FeedActivityBannerListResponse
import com.talvetra.vchat.feed.model.data.response.FeedCommentChildListResponse
import com.talvetra.vchat.feed.model.data.response.FeedCommentDeleteResponse
import com.talvetra.vchat.feed.model.data.response.FeedCommentListResponse
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse
import com.talvetra.vchat.feed.model.data.response.FeedCrackResponse
import com.talvetra.vchat.feed.model.data.response.FeedDeleteResponse
import com.talvetra.vchat.feed.model.data.response.FeedFollowOnlineV2Response
import com.talvetra.vchat.feed.model.data.response.FeedLabelRecommendListResponse
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.model.data.response.FeedNotifyDetailResponse
import com.talvetra.vchat.feed.model.data.response.FeedPublishRandomTextResponse
import com.talvetra.vchat.feed.model.data.response.FeedVoiceIdentityResponse
import kotlinx.coroutines.Dispatchers

/**
 * Keeps no mutable state of its own; each instance builds its own pair of services the first time
 * they are used.
 */
class FeedRepository : MvvmKt() {

    /**
     * createDefaultService builds this on first access, and Kotlin's lazy is synchronized by
     * default, so concurrent first calls still get one instance. The JvmName on the getter stops
     * the generated getter from clashing with the explicit getPrimaryModel function below.
     */
    @get:JvmName("primaryModelLazy") private val primaryModel by lazy { ServiceLocator.instance.createDefaultService(FeedApi::class.java) }
    /**
     * Most methods use this secondary instance. Only getChildCommentList, publishComment,
     * crackFeed, getTimelineFeedList and getZoneFeedList go through the primary instance.
     */
    @get:JvmName("fallbackModelLazy") private val fallbackModel by lazy { ServiceLocator.instance.createNewHostService(FeedApi::class.java) }

    /**
     * Plain accessor; reading it is what triggers the lazy creation of the primary service on
     * first use.
     */
    private fun getPrimaryModel() = primaryModel

    /**
     * Accessor for the service built by createNewHostService; every method not listed in the
     * field's comment reaches its endpoint through here.
     */
    private fun getFallbackModel() = fallbackModel

    /**
     * 获取当前所在城市
     */
    suspend fun getCity(
        lat: String?,
        lng: String?
    ): ResponseResult<VchatResponse<UpdadteCityResponse>> {
        // Latitude and longitude are passed as given, nulls included; the call runs on
        // Dispatchers.IO and its outcome comes back wrapped in ResponseResult.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().updateCity(lat, lng)
        }
    }

    /**
     * 获取房间分享信息
     */
    suspend fun getFeedRoomShare(
        roomId: String?
    ): ResponseResult<VchatResponse<FeedRoomShareBean>> {
        // roomId goes unchanged to shareRoom; a null id is passed on, not checked here.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().shareRoom(roomId)
        }
    }

    /**
     * 获取标签搜索
     */
    suspend fun getFeedLabels(
        key: String?
    ): VchatResponse<List<FeedLableBean>> {
        // Unlike getCity, there is no dispatcher switch or result wrapping: this runs in the
        // caller's context, and anything the service call throws reaches the caller.
        return getFallbackModel().searchLabels(key)
    }

    /**
     * 获取推荐标签
     */
    suspend fun getRecommendLabels(): VchatResponse<List<FeedRecommendLableInfo>> {
        // Sends no parameters from here; the response is returned unwrapped, as in getFeedLabels.
        return getFallbackModel().getRecommendLabels()
    }

    /**
     * 根据标签获取feed列表
     */
    suspend fun getFeedList(
        labelId: String?,
        page: Int,
        longitude: String?,
        latitude: String?
    ): VchatResponse<FeedListResponse> {
        // Longitude comes before latitude here, in the order getLabelFeedList takes them, while
        // getCity takes lat before lng.
        return getFallbackModel().getLabelFeedList(
            labelId,
            page,
            longitude,
            latitude
        )
    }

    /**
     * 获取推荐房间列表
     */
    suspend fun getRoomRecommendList(
        labelId: String?,
        page: Int,
        count: Int
    ): VchatResponse<RoomRecommendListBean> {
        // page and count are passed on with no range check, so a zero or negative value reaches
        // the endpoint as it is.
        return getFallbackModel().getCityRoomList(labelId, page, count)
    }

    suspend fun getRoomRecommendListV2(
        labelId: String?,
        page: Int,
        count: Int
    ): VchatResponse<RoomRecommendListBean> {
        // Takes the same arguments as getRoomRecommendList but calls getLabelRoomList instead;
        // callers pick the endpoint by which method they call.
        return getFallbackModel().getLabelRoomList(labelId, page, count)
    }

    /**
     * 获取群房间数据
     */
    suspend fun getGroupRoomList(
        labelId: String?,
        page: Int,
        pageSize: Int
    ): VchatResponse<GroupRoomListBean> {
        // The group room data comes from getCityHotUserList; the V2 variant below changes only the
        // endpoint and keeps the same three arguments.
        return getFallbackModel().getCityHotUserList(labelId, page, pageSize)
    }

    suspend fun getGroupRoomListV2(
        labelId: String?,
        page: Int,
        pageSize: Int
    ): VchatResponse<GroupRoomListBean> {
        // Label-based counterpart of getGroupRoomList, with identical arguments sent to
        // getLabelHotUserList.
        return getFallbackModel().getLabelHotUserList(labelId, page, pageSize)
    }

    suspend fun getFeedListByTab(
        page: Int,
        pageSize: Int,
        city: String?
    ): VchatResponse<FeedListResponse> {
        // Shares getCityFeedList with getFeedListByIndex. This method supplies the city and puts
        // an empty string in the fourth slot; the other puts an empty string in the city slot and
        // supplies the category.
        return getFallbackModel().getCityFeedList(
            page,
            pageSize,
            city,
            ""
        )
    }

    /**
     * 获取Feed点赞列表
     */
    suspend fun getFeedLikeList(
        feedId: String?,
        page: Int,
        pageSize: String?
    ): VchatResponse<FeedLikeListResponse> {
        // pageSize is a String here, unlike the Int page sizes elsewhere, and is passed on without
        // conversion.
        return getFallbackModel().getLikeList(
            feedId,
            page,
            pageSize
        )
    }

    /**
     * 获取Feed评论列表
     */
    suspend fun getFeedCommentList(
        feedId: String?,
        page: Int,
        pageSize: Int,
        commentId: String?,
        hotSort: String?,
        sortMode: String?
    ): VchatResponse<FeedCommentListResponse> {
        // The fixed string "comment" sits between hotSort and sortMode, so callers cannot change
        // it; getFeedCommentChildList sends its own fixed "child" value.
        return getFallbackModel().getCommentList(
            feedId,
            page,
            pageSize,
            commentId,
            hotSort,
            "comment",
            sortMode
        )
    }

    /**
     * 获取Feed评论子列表
     */
    suspend fun getFeedCommentChildList(
        feedId: String?,
        page: Int,
        pageSize: Int,
        scenes: String?,
        bindByUserById: String?,
        childId: String?,
        sortMode: String?
    ): VchatResponse<FeedCommentChildListResponse> {
        // Goes through the primary service, unlike the top-level comment list above, with "child"
        // fixed as the sixth argument between bindByUserById and childId.
        return getPrimaryModel().getChildCommentList(
            feedId,
            page,
            pageSize,
            scenes,
            bindByUserById,
            "child",
            childId,
            sortMode
        )
    }

    /**
     * 获取动态详情
     */
    suspend fun getFeedDetail(
        id: String?,
        job: String?,
        dynamicUserId: String?
    ): VchatResponse<FeedDetailResponse> {
        // All three identifiers are nullable and are passed on unchanged; the detail response
        // comes back without an IO switch.
        return getFallbackModel().getFeedDetail(
            id,
            job,
            dynamicUserId
        )
    }

    /**
     * 删除动态
     */
    suspend fun feedDelete(
        feedid: String?
    ): ResponseResult<VchatResponse<FeedDeleteResponse>> {
        // Deletion runs on Dispatchers.IO and returns a ResponseResult, while deleteFeedComment
        // below returns the bare response.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().removeFeed(feedid)
        }
    }

    /**
     * 删除动态评论
     */
    suspend fun deleteFeedComment(
        commentID: String?
    ): VchatResponse<FeedCommentDeleteResponse> {
        // commentID goes straight to removeComment; anything thrown reaches the caller.
        return getFallbackModel().removeComment(commentID)
    }

    /**
     * 评论状态
     */
    suspend fun addComment(
        type: String?,
        id: String?,
        content: String?,
        pureText: String?,
        feedId: String?
    ): VchatResponse<FeedCommentResponse> {
        // Uses the primary service; content and pureText go as separate arguments, and neither is
        // derived from the other here.
        return getPrimaryModel().publishComment(
            type,
            id,
            content,
            pureText,
            feedId
        )
    }

    /**
     * 拆开
     */
    suspend fun crackFeed(
        id: String?,
        type: String?,
        remoteId: String?
    ): VchatResponse<FeedCrackResponse> {
        // Goes through the primary service with id, type and remoteId in the order they arrive.
        return getPrimaryModel().crackFeed(
            id,
            type,
            remoteId
        )
    }

    /**
     * 获取推荐的Feed
     */
    suspend fun getFeedListByLocation(
        page: Int,
        lat: String?,
        lng: String?
    ): VchatResponse<FeedListResponse> {
        // This method and the next three take the same page, lat and lng and differ only in which
        // endpoint they call; this one uses getRecommendFeedList.
        return getFallbackModel().getRecommendFeedList(
            page,
            lat,
            lng
        )
    }

    /**
     * 获取相关的Feed
     */
    suspend fun getFeedListByDistrict(
        page: Int,
        lat: String?,
        lng: String?
    ): VchatResponse<FeedListResponse> {
        // Same arguments as getFeedListByLocation, sent to getRelevantFeedList.
        return getFallbackModel().getRelevantFeedList(
            page,
            lat,
            lng
        )
    }

    /**
     * 获取同城的Feed
     */
    suspend fun getFeedListByCity(
        page: Int,
        lat: String?,
        lng: String?
    ): VchatResponse<FeedListResponse> {
        // The same page, lat and lng go to getFollowFeedList.
        return getFallbackModel().getFollowFeedList(
            page,
            lat,
            lng
        )
    }

    /**
     * 获取同区的Feed
     */
    suspend fun getFeedListByRegion(
        page: Int,
        lat: String?,
        lng: String?
    ): VchatResponse<FeedListResponse> {
        // The same three arguments go to getVideoSlipList.
        return getFallbackModel().getVideoSlipList(
            page,
            lat,
            lng
        )
    }

    suspend fun getFeedListPaged(
        page: Int,
        pageSize: Int,
        sort: String?
    ): VchatResponse<FeedListResponse> {
        // sort is passed on as received; a null sort is not replaced here.
        return getFallbackModel().getNewFeedList(
            page,
            pageSize,
            sort
        )
    }

    suspend fun getFeedListByIndex(
        page: Int,
        pageSize: Int,
        category: String?
    ): VchatResponse<FeedListResponse> {
        // Counterpart of getFeedListByTab: the city slot gets an empty string and category fills
        // the last slot.
        return getFallbackModel().getCityFeedList(
            page,
            pageSize,
            "",
            category
        )
    }

    /**
     * 根据性别获取Feed
     */
    suspend fun getFeedListByGender(
        page: Int,
        city: String?,
        location: String?
    ): VchatResponse<FeedListResponse> {
        // page, city and location are the only inputs and go to getAudioFeedList in that order.
        return getFallbackModel().getAudioFeedList(
            page,
            city,
            location
        )
    }

    suspend fun getFeedListWithTag(
        page: Int,
        pageSize: Int,
        sort: String?,
        tag: String?
    ): VchatResponse<FeedListResponse> {
        // All four arguments go to getVideoRecommendList in order, with tag sent after sort.
        return getFallbackModel().getVideoRecommendList(
            page,
            pageSize,
            sort,
            tag
        )
    }

    /**
     * 获取动态列表（带缓存方式）
     */
    suspend fun getFeedListFromCache(
        page: Int,
        pageSize: Int,
        source: String?
    ): VchatResponse<FeedListResponse> {
        // Uses the primary service; this method does no caching itself and only forwards the three
        // arguments.
        return getPrimaryModel().getTimelineFeedList(
            page,
            pageSize,
            source
        )
    }

    /**
     * 获取同区的Feed
     */
    suspend fun getFeedListBySort(
        page: Int,
        pageSize: String?,
        sort: String?,
        version: String?
    ): VchatResponse<FeedListResponse> {
        // Uses the primary service; pageSize is a String, and version is passed through unchanged.
        return getPrimaryModel().getZoneFeedList(
            page,
            pageSize,
            sort,
            version
        )
    }

    /**
     * 关注\取消关注
     */
    suspend fun getFollowInfo(
        dstUserId: String?,
        action: String?
    ): VchatResponse<FeedFollowInfo> {
        // action is sent with dstUserId to toggleFollow; this method does not check what action
        // holds.
        return getFallbackModel().toggleFollow(dstUserId, action)
    }

    suspend fun feedNotifyDetailList(
        time: String?
    ): ResponseResult<VchatResponse<FeedNotifyDetailResponse>> {
        // time is sent as a String on Dispatchers.IO, and the result is wrapped in ResponseResult.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().getNotifyDetail(time)
        }
    }

    suspend fun getFollowOnlineList(): VchatResponse<FeedFollowOnlineV2Response> {
        // The fixed argument "feed" is the only value sent, so callers cannot choose another.
        return getFallbackModel().getFollowingOnline("feed")
    }

    /**
     * 获取动态上的活动列表
     */
    suspend fun feedActivityBannerList(): ResponseResult<VchatResponse<FeedActivityBannerListResponse>> {
        // Takes no parameters; like the other ResponseResult methods, it switches to
        // Dispatchers.IO.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().getActivityBannerList()
        }
    }

    /**
     * 动态标签列表
     */
    suspend fun labelHomeRecommend(
        index: Int,
        count: String?
    ): ResponseResult<VchatResponse<FeedLabelRecommendListResponse>> {
        // index is an Int and count is a String; both are passed on as they are.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().getLabelRecommendList(index, count)
        }
    }

    suspend fun voiceUploadPilot(): ResponseResult<VchatResponse<FeedVoiceIdentityResponse>> {
        // Takes no input and calls getVoiceIdentity on Dispatchers.IO.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().getVoiceIdentity()
        }
    }

    suspend fun getFeedRandomText(
        scene: String?
    ): ResponseResult<VchatResponse<FeedPublishRandomTextResponse>> {
        // scene goes unchanged to getRandomPublishText, nulls included.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().getRandomPublishText(scene)
        }
    }

    /**
     * 置顶
     */
    suspend fun pinFeed(
        feedId: String?
    ): ResponseResult<VchatResponse<Any>> {
        // The response body is typed VchatResponse<Any>, so callers get no specific payload type.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().pinFeed(feedId)
        }
    }

    /**
     * 取消置顶
     */
    suspend fun unpinFeed(
        feedId: String?
    ): ResponseResult<VchatResponse<Any>> {
        // Mirrors pinFeed but calls unpinFeed, with the same Any-typed response.
        return withContextSafeResult(Dispatchers.IO) {
            getFallbackModel().unpinFeed(feedId)
        }
    }

    companion object
}
