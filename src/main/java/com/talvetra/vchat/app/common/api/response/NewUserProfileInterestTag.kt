/*
 * Holds an interest tag's id and nullable name as a Serializable value.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewUserProfileInterestTag(
    val id: Int,
    val name: String?
) : Serializable
