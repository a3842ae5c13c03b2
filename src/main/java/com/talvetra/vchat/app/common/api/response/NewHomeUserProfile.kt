/*
 * Groups a user's profile sections into one serializable record, with Gson's SerializedName
 * mapping snake_case JSON keys onto the camelCase properties.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every section except favorableCountDesc is nullable, so callers must handle absent ones;
 * favorableCountDesc reads the key userInfoLikedCount, and var sections can be replaced after
 * parsing.
 */
data class NewHomeUserProfile(
    @SerializedName("eco_info") var ecoInfo: NewUserProfileEcoInfo?,
    @SerializedName("edit_limit") var editLimit: NewUserProfileEditLimit?,
    @SerializedName("edit_max_limit") var editMaxLimit: NewUserProfileEditMaxLimit?,
    @SerializedName("goto_widget_center") val gotoWidgetCenter: String?,
    @SerializedName("interest_tags") var interestTags: MutableList<NewUserProfileInterestTag>?,
    val labels: MutableList<NewUserProfileFollowLabel>?,
    val profile: NewUserProfileInfo?,
    @SerializedName("room_label") val roomLabel: NewUserProfileRoomLabel?,
    val sonic: NewUserProfileSonic?,
    @SerializedName("userInfoLikedCount")  var favorableCountDesc: String,
) : Serializable
