/*
 * Serializable profile data, where every field except age may be null.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatLoveMatchProfile(
    val userid: String?,
    val name: String?,
    val avatar: String?,
    val age: Int,
    val sex: String?
): Serializable
