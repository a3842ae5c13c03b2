/*
 * Carries one favorable-list entry that Gson reads from JSON, grouping the other user's profile, a
 * time, labels, relations, a description and a jump target.
 */
package com.talvetra.vchat.module_profile.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.Profile
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.UserRelation

import java.io.Serializable

data class FavorableInfo (
        /**
         * 对方资料
         */
        @SerializedName("user") var favorableUser: Profile?,
        /**
         * 偏爱时间
         */
        @SerializedName("date") var favorableTime: String?,
        /**
         * 标签列表
         */
        @SerializedName("relationLabels") var favorableLabelList: MutableList<String>?,
        var userRelations: MutableList<UserRelation>?,

        /**
         * 偏爱描述
         */
        @SerializedName("count") var favorableDesc: String?,
        /**
         * 跳转url
         */
        @SerializedName("avatarGoto") var gotoAction: String?
) : Serializable
