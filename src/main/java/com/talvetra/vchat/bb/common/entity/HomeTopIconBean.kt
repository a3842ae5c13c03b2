/*
 * Holds two nullable home screen icon strings, with their snake_case field names kept as written.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class HomeTopIconBean(
    val home_change_skin_icon : String?,
    val home_sign_reward_icon : String?
) : Serializable
