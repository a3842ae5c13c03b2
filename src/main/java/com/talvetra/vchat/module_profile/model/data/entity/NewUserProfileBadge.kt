/*
 * Immutable, Serializable badge data with nullable name and icon and required width and height.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class NewUserProfileBadge(
    val name: String?,
    val icon: String?,
    val width: Int,
    val height: Int) :Serializable{
}
