/*
 * Maps a game canvas's text, slide images and prepare and wait durations from JSON, each
 * @SerializedName naming the snake_case key Gson reads.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class Setting(
    /**
     * 填充到观众端的轮播图片
     */
    @SerializedName("audience_slide")
    val audienceSlide: List<String>,
    @SerializedName("canvas_background")
    val canvasBackground: String,
    @SerializedName("canvas_desc")
    val canvasDesc: String,
    /**
     * 显示文案
     */
    @SerializedName("canvas_title")
    val canvasTitle: String,
    /**
     * 游戏准备时长
     */
    @SerializedName("play_prepare_time")
    val playPrepareTime: Int,
    /**
     * 游戏等待时长
     */
    @SerializedName("play_wait_time")
    val playWaitTime: Int,
    /**
     * 填充到玩家端的轮播图片
     */
    @SerializedName("player_slide")
    val playerSlide: List<String>
) : Serializable {
    /**
     * As a static field it is skipped by Java serialization and by Gson's default mapping, and it
     * stays outside data-class equality.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
