/*
 * Bundles everything gathered for publishing a feed as one mutable value: local video and picture
 * paths, text, labels, location strings, audio, video, vote and mentioned-user data, and a room
 * card response.
 */
package com.talvetra.vchat.bb.common.entity

import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedVideoInfo
import com.talvetra.vchat.bb.common.entity.feed.VoteDateInfo

/**
 * Only mFeedAudioUploadRequest and cityLabelData have defaults, so callers must pass every other
 * property. hideMode is the only non-nullable one. The generated copy and equals cover all 19
 * properties.
 */
data class FeedSendInfo(
    var videoPathList: List<String>?,//待上传的视频文件路径
    var picsPathList: List<String>?,
    var content: String?,
    var feedLabelBean: ArrayList<FeedLableBean>?,
    var picsPathImageInfoList: List<UploadFeedImageInfo>?,
    var mFeedAudioUploadRequest: FeedAudioUploadRequest? = null,
    var lat: String?,
    var lng: String?,
    var source: String?,
    var changedCityName:String?,
    var feedPublishFromType: FeedPublishFromType?,
    var hideMode: Int,
    var cityLabelData: String? = null,
    var feedAudioInfo: FeedAudioInfo?,
    var mFeedVideoBean: FeedVideoInfo?,
    var mFeedAtBeanList: ArrayList<SelectAtUserInfo>?,
    var mFeedVoteDate: VoteDateInfo?,
    var card: VchatResponse<FeedRoomShareBean>?,
    var roomCardRoomId:String?
)
