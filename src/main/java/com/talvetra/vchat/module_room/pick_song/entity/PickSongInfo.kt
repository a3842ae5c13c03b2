/*
 * Serializable song record; Gson reads the JSON key "id" into songId.
 */
package com.talvetra.vchat.module_room.pick_song.entity

import android.view.View
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because tagView is transient, both Java serialization and Gson skip it.
 */
data class PickSongInfo(
        var songTypeName : String?,
        @SerializedName("id") var songId : String?,
        var songName : String?,
        var pic : String?,
        var sort : Int?,

        var tabId : Int?,

        @Transient
        var tagView : View?
) : Serializable
