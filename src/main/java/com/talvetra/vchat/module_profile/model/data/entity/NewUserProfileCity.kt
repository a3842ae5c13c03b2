package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

/**
 * 所在城市
 */
data class NewUserProfileCity(
    val name:String?,
    val type:Int
) : Serializable
