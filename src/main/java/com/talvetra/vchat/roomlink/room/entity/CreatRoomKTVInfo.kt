/*
 * Pairs a room Setting with song menus; Gson reads menuList from the JSON key menu_list, and both
 * may be null.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import java.io.Serializable

data class CreatRoomKTVInfo(
        var setting: Setting?,
        @SerializedName("menu_list") val menuList: List<KTVResponse.SongMenu>?
) : Serializable
