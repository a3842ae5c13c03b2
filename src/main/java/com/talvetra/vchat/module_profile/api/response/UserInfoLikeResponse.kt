/*
 * Carries a user's like count, status, relation labels, user relations and unfinished and finished
 * entries as one Java-serializable object.
 */
package com.talvetra.vchat.module_profile.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

/**
 * Gson fills relations from the JSON key relationLabels rather than from its field name.
 */
data class UserInfoLikeResponse(
        var userid : String?,
        var count : Long?,
        var status : Int,

        @SerializedName("relationLabels")
        var relations : MutableList<String>?,
        var userRelations : List<BaseProfileNoCompanionResponse.UserRelation>?,
        var unfinished:Unfinished?,
        var finished:Finished
) : Serializable
