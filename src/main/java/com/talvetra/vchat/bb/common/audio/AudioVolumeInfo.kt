/*
 * Holds a serializable snapshot of stream volumes and three room audio flags, and turns it into a
 * JSONObject whose keys match the property names.
 */
package com.talvetra.vchat.bb.common.audio

import java.io.Serializable

import org.json.JSONObject

data class AudioVolumeInfo (
    val cmv:Int,
    val mmv:Int,
    val ccv:Int,
    val mcv:Int,
    val a2dp:Int,
    val rahp:Int,
    val rmpa:Int,
    var nms:Int): Serializable {
        /**
         * Builds a new object on each call; only nms is mutable, so its current value is what gets
         * written.
         */
        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("cmv",cmv)
            jsonObject.put("mmv",mmv)
            jsonObject.put("ccv",ccv)
            jsonObject.put("mcv",mcv)
            jsonObject.put("a2dp",a2dp)
            jsonObject.put("rahp",rahp)
            jsonObject.put("rmpa",rmpa)
            jsonObject.put("nms",nms)
            return jsonObject
        }
}
