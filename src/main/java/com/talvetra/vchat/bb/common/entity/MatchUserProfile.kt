/*
 * Holds a matched user's profile as a mutable, serializable object. It is filled either by parse
 * from a JSON object or by convertByRoomMemberInfo from a RoomMemberInfo, and both paths set the
 * same fields. City type and name are set only when a city is present, so without one cityType
 * stays 0 and cityName stays null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable
import org.json.JSONObject

class MatchUserProfile: Serializable {

    var userid: String? = null
    var age = 0
    var sex: String? = null
    var name: String? = null
    var avatar: String? = null
    /**
     * 0 is both the default value and what a city object without a type key produces.
     */
    var cityType = 0
    var cityName: String? = null
    var constellation: String? = null
    var relation: String? = null

    companion object {

        /**
         * Returns null for null input and otherwise always returns a profile. Missing string keys
         * become "" rather than null, and a missing age becomes 0. An empty object {} therefore
         * gives empty strings, age 0 and no city.
         */
        fun parse(json: JSONObject?): MatchUserProfile? {
            if (null == json) return null
            val profile = MatchUserProfile()
            profile.userid = json.optString("userid")
            profile.age = json.optInt("age")
            profile.sex = json.optString("sex")
            profile.name = json.optString("name")
            profile.avatar = json.optString("avatar")
            profile.constellation = json.optString("constellation")
            profile.relation = json.optString("relation")
            // For example, "city": {"type": 2, "name": "X"} sets cityType 2 and cityName "X". A
            // city value that is not an object is treated as absent.
            val city: JSONObject? = json.optJSONObject("city")
            if (city != null){
                profile.cityType = city.optInt("type")
                profile.cityName = city.optString("name")
            }
            return profile
        }

        /**
         * Copies the member info field by field; unlike parse, strings that are null on the member
         * info stay null here.
         */
        fun convertByRoomMemberInfo(info: RoomMemberInfo?): MatchUserProfile? {
            if (null == info) return null
            val profile = MatchUserProfile()
            profile.userid = info.userid
            profile.age = info.age
            profile.sex = info.sex
            profile.name = info.name
            profile.avatar = info.avatar
            profile.constellation = info.constellation
            profile.relation = info.relation
            // When the member has no city, cityType stays 0 and cityName stays null, the same
            // result parse gives for a missing city object.
            if (info.city != null) {
                profile.cityName = info.city!!.name
                profile.cityType = info.city!!.type
            }
            return profile
        }
    }


}
