/*
 * Models one entry of a feed notification detail list, pairing user, titles, pictures and text
 * with optional video, vote and audio objects from the shared feed entities.
 */
package com.talvetra.vchat.feed.model.data.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedVideoInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedVoteInfo
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class FeedNotifyDetailItem(
    val theme: String?,
    val user: FeedNotifyDetailUser?,
    val titles: List<FeedNotifyDetailTitle>?,
    val pics: List<String>?,
    val content: String?,
    @SerializedName("createtime")
    val createTime: Long?,
    val goto: String?,
    val feedVideo: FeedVideoInfo?,
    val vote: FeedVoteInfo?,
    val description: String?,
    val feedAudio: FeedAudioInfo?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
