package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

// 个人信息可编辑次数
data class NewUserProfileEditLimit(
        var avatar: Int,
        var sign: Int,
        var name: Int,
        var birthday: Int
) : Serializable
