package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

// 个人信息编辑最大次数
data class NewUserProfileEditMaxLimit(
    var avatar: Int,
    var sign: Int,
    var name: Int,
    var birthday: Int
) : Serializable
