package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 表情信息
 */
data class RoomEmotionInfo(
    /**
     * 表情id
     */
    val emotionid: String?,
    /**
     * 表情guid
     */
    val guid: String?,
    /**
     *普通图url
     */
    val showUrl: String?,
    /**
     *动图url
     */
    val playUrl: String?,
    /**
     *随机图列表
     */
    val randomUrls: List<String>?,
    /**
     *播放时长
     */
    val showTime: Int,
    /**
     *音频url
     */
    val mp3Url: String?,
    /**
     * 帧数
     */
    val frame: Int,
    /**
     *  名字
     */
    val name: String?,
    val range: Int,
    var rand: Int,
    var checkType: String?,
    /**
     *  是否在播放
     */
    var isPlaying: Boolean?,
    val status: Int,
    val goTo: String?,
    @SerializedName("show_time") val roomOtherShowTime: Int = 0
) : Serializable
