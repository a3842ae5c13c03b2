/*
 * Holds one group's profile as read from a JSON response, with `applyCount` mapped to
 * `applyJoinCount` by Gson, and is `Serializable` so it can be passed as a whole. `roleValue`
 * parses the string role again on every read.
 */
package com.talvetra.vchat.bb.common.group.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

/**
 * `selectedFlag` is the only mutable field and defaults to false.
 */
data class GroupProfileResponse(
    val groupId: String?,
    val groupAvatar: String?,
    val groupName: String?,
    val groupRole: String?,
    val groupCategory: String?,
    val groupDetail: String?,
    val groupMemberCount: Int,
    val groupMemberMaxCount: Int,
    val apply: Int,
    val status: Int,
    val groupOwnerId: String?,
    @SerializedName("applyCount") val applyJoinCount: Int,
    var selectedFlag: Boolean = false,
    val wealthLevel: Int,
    val disturb: Int,
    val top: Int,
    val groupLevel: Int,
    val activeNum: Int,
    val squareShow: Int,
    val lordLabel: BaseProfileNoCompanionResponse.RichFamilyInfo?
) : Serializable {

    /**
     * The numeric group role; 3 when the role is missing or not a number.
     */
    val roleValue: Int
        get() {
            var value = 3
            if (groupRole != null) {
                // `apply` here is Kotlin's scope function on the parsed Int, not the `apply`
                // field. For example, "2" yields 2, while "admin" leaves the value at 3.
                groupRole.toIntOrNull()?.apply {
                    value = this
                }
            }
            return value
        }
}
