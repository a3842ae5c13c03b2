/*
 * Gson-deserializable data holders for song listings, a song menu and song requests, all nested in
 * one Serializable container. SongEntity and User are reused by SongMenu and SongDemand, and field
 * names serve as JSON keys unless annotated.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KTVResponse : Serializable {
    data class BankListResponse(
        val title: String?,
        val type: String?
    ) : Serializable

    data class SongListEntity(
        val count: Int,
        val lists: List<SongEntity>?,
        val remain: Int,
        val total: Int
    ) : Serializable

    /**
     * isDemand is read from the JSON key is_demand, and because it is a var it can be changed in
     * place after parsing.
     */
    data class SongEntity(
        val author: String?,
        val cover: String?,
        @SerializedName("is_demand") var isDemand: Int, // requested state of the song
        val media: String?,
        val name: String?,
        val origin: String?,
        val songid: String?,
        val duration: Int
    ) : Serializable

    data class KTVMenuList(
        val count: Int,
        val lists: List<SongMenu>?
    ) : Serializable

    /**
     * SongMenu and SongDemand have the same four fields, so the same payload shape fits both.
     */
    data class SongMenu(
        val menuid: String?,
        val song: SongEntity?,
        val status: String?,
        val user: User?
    ) : Serializable

    data class User(
        val avatar: String?,
        val name: String?,
        val sex: String?,
        var uid: String?,
        val userid: String?
    ) : Serializable

    data class SongDemand(
        val menuid: String?,
        val song: SongEntity?,
        val status: String?,
        val user: User?
    ) : Serializable
}
