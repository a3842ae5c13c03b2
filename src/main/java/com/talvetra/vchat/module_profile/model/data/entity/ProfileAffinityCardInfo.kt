/*
 * Holds an affinity card for two users, which Gson fills by mapping the JSON keys "left", "right"
 * and "goto" onto differently named properties.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse
import java.io.Serializable

/**
 * Java serialization of this class also serializes both RelationGraphUser values, so that type
 * must stay Serializable.
 */
data class ProfileAffinityCardInfo(
    @SerializedName("left")
    var leftUserAvatar: OtherProfileResponse.RelationGraphUser?,
    @SerializedName("right")
    var rightUserAvatar: OtherProfileResponse.RelationGraphUser?,
    var affinityDesc: String?,
    var affinityLevelIcon: String?,
    var privacy: Boolean,
    var level: Int,
    var relationName: String?,
    @SerializedName("goto")
    var affinityGoto: String?
) : Serializable {
}
