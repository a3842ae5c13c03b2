/*
 * Serializable profile wealth entry; icon alone is var, so only it can change after construction.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class NewUserProfileWealth(
    var icon: String?,
    val name: String?,
    val goto: String?,
    val subName: String?,
    val subIcon: String?,
    val level: Int,
    val hide: Int?
) : Serializable
