package com.talvetra.vchat.module_profile.model.data.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 实名认证信息
data class NewUserProfileCertify(
    val editCount: Int,
    @SerializedName("is_certify")
    val isCertify: Int,
    val name: String?,
    val number: String?
): Serializable
