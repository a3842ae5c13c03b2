/*
 * Builds the parts of a feed share. shareFeed opens the share panel through the feed application
 * service, while the getShare functions derive the title, link, cover image and slogan from the
 * feed's resource. Each getter accepts a null FeedInfo and returns an empty string or the default
 * cover instead of failing.
 */
package com.talvetra.vchat.feed.helper

import android.app.Activity
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.feed.FeedAtFriendHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.feed.ServiceManager

/**
 * 动态分享工具类
 */
object FeedShareHelper {

    //分享功能
    fun shareFeed(activity: Activity?, info: FeedInfo?) {
        // Returns silently at the first failed check: no activity, a finishing or destroyed
        // activity, or a feed without a resource or feedid; a missing service also shows no panel.
        if (activity == null) {
            return
        }

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (info == null) {
            return
        }

        if (info.resource == null) {
            return
        }

        if (info.resource.feedid == null) {
            return
        }

        val shareService = ServiceManager.feedApplicationService
        shareService?.showSharePanel(activity, info)
    }

    fun getShareTitle(info: FeedInfo?): String? {
        if (info == null) {
            return ""
        } else {
            val res = info.resource
            // Branches on media type: pictures first, then no video guid, then video. In each
            // branch non-empty content wins and is rendered through buildAtFriendText with the
            // mentioned users. Example: a picture feed with no content and vote title "A" yields
            // "A"; without a vote title it yields the fixed picture label.
            if (!res?.pics.isNullOrEmpty()) {
                if (res?.content.isNullOrEmpty()) {
                    if (!res?.vote?.title.isNullOrEmpty()) {
                        return res?.vote?.title ?: ""
                    }
                    return "分享图片"
                } else {
                    return FeedAtFriendHelper.buildAtFriendText(
                        null,
                        res?.content,
                        res?.aiteUsers,
                        false
                    ).toString()
                }
            } else if (res?.feedVideo?.guid.isNullOrEmpty()) {
                return if (res?.content.isNullOrEmpty()) {
                    // With no content, an audio guid gives the audio label; otherwise the vote
                    // title is used, or an empty string when there is none.
                    if (res?.audio?.guid.isNullOrEmpty()) {
                        res?.vote?.title ?: ""
                    } else {
                        "分享音频"
                    }
                } else {
                    FeedAtFriendHelper.buildAtFriendText(
                        null,
                        res?.content,
                        res?.aiteUsers,
                        false
                    ).toString()
                }
            } else {
                return if (res?.content.isNullOrEmpty()) {
                    if (!res?.vote?.title.isNullOrEmpty()) res?.vote?.title ?: "" else "分享视频"
                } else {
                    FeedAtFriendHelper.buildAtFriendText(
                        null,
                        res?.content,
                        res?.aiteUsers,
                        false
                    ).toString()
                }
            }
        }
    }

    /**
     * A null feed gives an empty string; a missing resource or outsideShareUrl falls back to the
     * fixed default link.
     */
    fun getShareUrl(info: FeedInfo?) =
        if (info == null) "" else info.resource?.outsideShareUrl ?: "https://share.example/feed"

    fun getShareCover(info: FeedInfo?, useGuid: Boolean): String? {
        // The default logo is returned whenever the feed is null or useGuid is false.
        var imageUrl = "https://cdn.example/logo.jpg"
        if (info == null) {
            return imageUrl
        }

        val res = info.resource
        // The cover source is the first picture's guid, then the video cover guid, then the
        // owner's avatar as an album image, each at MEDIUM size.
        return if (!res?.pics.isNullOrEmpty()) {
            if (useGuid) {
                imageUrl = UrlUtil.getFeedImageUrl(
                    res?.pics?.get(0)?.guid,
                    UrlUtil.ImageSizeType.MEDIUM
                )
            }
            imageUrl
        } else if (!res?.feedVideo?.coverGuid.isNullOrEmpty()) {
            // Builds the cover image URL from the video cover guid; an empty guid never reaches here.
            if (useGuid) UrlUtil.getFeedImageUrl(
                res?.feedVideo?.coverGuid,
                UrlUtil.ImageSizeType.MEDIUM
            ) else imageUrl
        } else {
            if (useGuid) {
                imageUrl = UrlUtil.getAlbumImageUrl(
                    res?.owner?.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
            }
            if (useGuid) imageUrl else imageUrl
        }
    }

    fun getShareSlogan(feed: FeedInfo?, needSlogan: Boolean): String? {
        // Returns an empty string for a null feed or when needSlogan is false; otherwise it
        // returns the fixed slogan text.
        if (feed == null) {
            return ""
        }
        return if (needSlogan) {
            "来赫兹就对了，年轻人的有趣世界"
        } else ""
    }
}
