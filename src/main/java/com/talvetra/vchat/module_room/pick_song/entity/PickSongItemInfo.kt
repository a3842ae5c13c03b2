/*
 * Serializable queue entry that pairs a song's singer and ordering member with the song details.
 */
package com.talvetra.vchat.module_room.pick_song.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON keys singer, orderSongUser and sort map to renamed fields; sortKey defaults to 0 only
 * when built in Kotlin code.
 */
data class PickSongItemInfo(
        @SerializedName("singer") var pickSongSinger : PickSongItemUser?,
        @SerializedName("orderSongUser") var pickSongMember : PickSongItemUser?,
        var songInfo : PickSongInfo?,
        @SerializedName("sort") var sortKey : Int? = 0
) : Serializable
