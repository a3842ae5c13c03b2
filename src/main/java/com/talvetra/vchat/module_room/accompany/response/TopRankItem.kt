/*
 * Serializable rank entry with four nullable, mutable String properties.
 */
package com.talvetra.vchat.module_room.accompany.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads and writes gotoStr under the JSON key goto.
 */
data class TopRankItem( @SerializedName("goto") var gotoStr:String?, var bgimg:String?, var title:String?, var sub_title:String? ) : Serializable
