/*
 * Builds the share and invite texts and the share link for the current room. Every call reads live
 * values from the room member, room state and KTV play singletons, so nothing is cached here. The
 * status methods pick one mode in a fixed priority: KTV first, then movie, then the room topic or
 * first tag. The wording also changes depending on whether the current user is the owner.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.text.TextUtils
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager

/**
 * desc:房间邀请文字文案
 */
object RoomInviteTextProvider {

    /**
     * Gives three variants. There is a generic text when no owner member is known, an owner-voiced
     * invite, and a "playing in this room" text for everyone else.
     */
    fun getInviteText(): String {
        val ownerInfo = RoomMemberManager.getInstance().ownerMember
        return if (ownerInfo == null) {
            "邀请你加入回声语音房间"
        } else {
            if (RoomMemberManager.getInstance().isOwner) {
                "邀请你加入回声-${ownerInfo.name}的语音房间"
            } else {
                "我在回声-${ownerInfo.name}的语音房间玩"
            }
        }
    }

    /**
     * An owner gets the member count worked into the text, while other users get a first-person
     * line. If the room is in neither KTV nor movie mode, the topic is empty and there are no
     * tags, the method returns an empty string.
     */
    fun getActivityStatusText(): String {
        var result = ""
        val isKTV = RoomStateManager.getInstance().isKtvFunction
        val memberNum = RoomMemberManager.getInstance().totalMemberCount
        // This song name is also used as the title in the movie branch below. When no song menu or
        // song is present it becomes "", which selects the shorter texts without a title.
        val ktvName = RoomKtvPlayManager.getInstance().songMenu?.song?.name ?: ""

        if (isKTV) {
            result = if (!TextUtils.isEmpty(ktvName)) {
                if (RoomMemberManager.getInstance().isOwner) {
                    "正在唱： $ktvName，快来和${memberNum}位小伙伴一起欢唱吧！🎵"
                } else {
                    "正在唱： $ktvName，来和我一起欢唱吧！🎵"
                }
            } else {
                if (RoomMemberManager.getInstance().isOwner) {
                    "快来和${memberNum}位小伙伴一起欢唱吧！🎵"
                } else {
                    "来和我一起欢唱吧！🎵"
                }
            }
        } else if (RoomStateManager.getInstance().isMovieFunction) {
            result = if (!TextUtils.isEmpty(ktvName)) {
                if (RoomMemberManager.getInstance().isOwner) {
                    "正在看： $ktvName，快来和${memberNum}位小伙伴一起看电影吧！🎬"
                } else {
                    "正在看： $ktvName，来和我一起看电影吧！🎬"
                }
            } else {
                if (RoomMemberManager.getInstance().isOwner) {
                    "快来和${memberNum}位小伙伴一起看电影吧！🎬"
                } else {
                    "来和我一起看电影吧！🎬"
                }
            }
        } else {
            // A non-empty topic takes precedence over the profile tag.
            if (TextUtils.isEmpty(RoomStateManager.getInstance().topic)) {
                if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.profile!=null && RoomStateManager.getInstance().roomResponse.profile.tags!=null && RoomStateManager.getInstance().roomResponse.profile.tags.isNotEmpty()) {
                    // Only the first tag is read, and only when the tag list holds at least one
                    // entry.
                    result += "正在聊： ${RoomStateManager.getInstance().roomResponse.profile.tags.get(0).name}"
                }
            } else {
                result = "正在聊： ${RoomStateManager.getInstance().topic}"
            }
        }
        return result
    }


    fun getShareUrl(): String {
        var finalUrl = "https://share.example/room"
        try {
            var url = RoomStateManager.getInstance().roomResponse.share.url ?: "https://share.example/room"
            val isKTV: Boolean = RoomStateManager.getInstance().isKtvFunction
            if (isKTV) {
                finalUrl = if (url.contains("?roomId=")) {
                    url += "&roomType=ktv"
                    url
                } else {
                    url + "?roomId=" + RoomStateManager.getInstance().roomId + "&roomType=ktv"
                }
            } else if (RoomStateManager.getInstance().isMovieFunction) {
                finalUrl = if (url.contains("?roomId=")) {
                    url += "&roomType=movie"
                    url
                } else {
                    url + "?roomId=" + RoomStateManager.getInstance().roomId + "&roomType=movie"
                }
            } else {
                finalUrl = if (url.contains("?roomId=")) {
                    url += "&roomType=topic"
                    url
                } else {
                    url + "?roomId=" + RoomStateManager.getInstance().roomId + "&roomType=topic"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return finalUrl
    }


    /**
     * Works like getActivityStatusText, but puts an owner prefix in front of the text. Only the
     * branches that name a song, film, topic or tag use the prefix. The plain KTV and movie
     * invitations leave it out.
     */
    fun getStatusTextWithOwner(): String {
        var result = ""
        val isKTV: Boolean = RoomStateManager.getInstance().isKtvFunction
        val memberNum: Int = RoomMemberManager.getInstance().totalMemberCount
        val ownerInfo = RoomMemberManager.getInstance().ownerMember
        var ownerNameInvite: String
        if (RoomMemberManager.getInstance().isOwner) {
            ownerNameInvite = "回声-"
        } else {
            ownerNameInvite = "我在回声-"
        }
        // With no owner member, the prefix stays as just the brand part, with no owner name and no
        // trailing comma.
        if (ownerInfo != null) {
            ownerNameInvite += ownerInfo.name + "的语音房间,"
        }

        val ktvName: String = RoomKtvPlayManager.getInstance().songMenu?.song?.name ?: ""
        if (isKTV) {
            result = if (!TextUtils.isEmpty(ktvName)) {
                if (RoomMemberManager.getInstance().isOwner) {
                    "${ownerNameInvite}正在唱： $ktvName，快来和${memberNum}位小伙伴一起欢唱吧！🎵"
                } else {
                    "${ownerNameInvite}正在唱： $ktvName，来和我一起欢唱吧！🎵"
                }
            } else {
                if (RoomMemberManager.getInstance().isOwner) {
                    "快来和${memberNum}位小伙伴一起欢唱吧！🎵"
                } else {
                    "来和我一起欢唱吧！🎵"
                }
            }
        } else if (RoomStateManager.getInstance().isMovieFunction) {
            result = if (!TextUtils.isEmpty(ktvName)) {
                if (RoomMemberManager.getInstance().isOwner) {
                    "${ownerNameInvite}正在看： $ktvName，快来和${memberNum}位小伙伴一起看电影吧！🎬"
                } else {
                    "${ownerNameInvite}正在看： $ktvName，来和我一起看电影吧！🎬"
                }
            } else {
                if (RoomMemberManager.getInstance().isOwner) {
                    "快来和${memberNum}位小伙伴一起看电影吧！🎬"
                } else {
                    "来和我一起看电影吧！🎬"
                }
            }
        } else {
            // If the topic is empty and there are no tags, the result stays "" and the prefix is
            // dropped as well.
            if (TextUtils.isEmpty(RoomStateManager.getInstance().topic)) {
                if (RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.profile!=null && RoomStateManager.getInstance().roomResponse.profile.tags!=null && RoomStateManager.getInstance().roomResponse.profile.tags.isNotEmpty()) {
                    result += "${ownerNameInvite}正在聊： ${RoomStateManager.getInstance().roomResponse.profile.tags.get(0).name}"
                }
            } else {
                result = "${ownerNameInvite}正在聊： ${RoomStateManager.getInstance().topic}"
            }
        }
        return result
    }

}
