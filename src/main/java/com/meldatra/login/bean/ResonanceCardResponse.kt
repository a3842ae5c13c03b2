/*
 * Carries two nullable lists of ResonanceFlowLayout beans, plus a title, a brief and a maximum
 * count for each list.
 */
package com.meldatra.login.bean

import com.google.gson.annotations.SerializedName
import com.meldatra.login.widget.ResonanceFlowLayout

import java.io.Serializable

data class ResonanceCardResponse(

    var self: MutableList<ResonanceFlowLayout.ResonanceBean>?,
    @SerializedName("like")
    var remote:  MutableList<ResonanceFlowLayout.ResonanceBean>?,
    var interesttag_title:String?,
    var interesttag_brief:String?,
    var self_max_num:Int,
    var like_max_num:Int

) : Serializable
