package com.talvetra.vchat.module_profile.model.data.entity

import com.talvetra.vchat.app.common.api.response.NewUserProfileInterestTag
import java.io.Serializable

// 生态化卡片
data class NewUserProfileEcoInfo(
    var avatar: String?,
    var name: String?,
    var sign: String?,
    var interestTags: List<NewUserProfileInterestTag>?
) : Serializable
