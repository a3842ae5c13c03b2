/*
 * Immutable, Serializable profile follow label with nullable texts and hide value; only goto is
 * mutable.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class NewUserProfileFollowLabel(
        val title: String?,
        val subtitle: String?,
        var goto: String?,
        val hide: Int?,
) : Serializable
