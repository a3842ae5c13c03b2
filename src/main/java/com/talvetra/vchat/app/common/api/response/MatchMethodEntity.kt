/*
 * A serializable button description whose fields Gson fills from short JSON keys through
 * @SerializedName. Every field is nullable and starts as null, so a key missing from the JSON
 * leaves its field null.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MatchMethodEntity :Serializable{

     /**
      * These are plain vals rather than const, so Kotlin callers read them through the companion's
      * getters.
      */
     companion object {
          val CHAT_ROOM_TYPE = "chat_room"         //打开聊天房间
          val LOVE_MATCH_OPEN = "love_match_open"   //打开爱情速配入口
          val LOVE_MATCH_CLOSE = "love_match_close"
          val FIND_MATCH_CLOSE = "find_match"
     }

     @SerializedName("bg")
     open  var buttonBackgroundPic : String? = null

     @SerializedName("icon")
     open  var buttonIcon :String? = null

     @SerializedName("title")
     open  var buttonTitle :String? = null

     @SerializedName("desc")
     open  var buttonDesc :String? = null

     @SerializedName("desc2")
     open  var buttonDesc2 :String? = null

     @SerializedName("tips")
     open  var buttonTips :String? = null

     /**
      * The JSON key is colour even though the property is spelled buttconColor. The property can
      * be renamed without changing the key, as long as this annotation stays.
      */
     @SerializedName("colour")
     open  var buttconColor :String? = null

     @SerializedName("goto")
     open  var buttonGoto :String? = null

     @SerializedName("type")
     open  var buttonType :String? = null


}
