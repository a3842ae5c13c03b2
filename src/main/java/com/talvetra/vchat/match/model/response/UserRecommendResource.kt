/*
 * Holds one recommended user's profile as a Serializable data class, with nested city, sonic and
 * location objects, so the whole record can be serialized and passed as one object.
 */
package com.talvetra.vchat.match.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is read-only except position, which can be set after construction; Gson fills
 * sonic from the JSON key recommendSonic because of its SerializedName annotation.
 */
data class UserRecommendResource(
        val userid: String?,
        val age: Int,
        val sex: String?,
        val name: String?,
        val avatar: String?,
        val sign: String?,
        val logoff: Int,
        val offical: Int,
        val like_manager: Int,
        val decorators: List<String>?,
        val decorator_id: Int,
        val birthday: String?,
        val constellation: String?,
        val city: UserRecommendCityInfo?,
        val photos: List<String>?,
        val goto: String?,
        @SerializedName("recommendSonic") val sonic: UserRecommendSonicInfo?,
        val location: UserRecommendLocationInfo?,
        val viewlog: String?,
        val clicklog: String,
        var position: Int,
): Serializable
