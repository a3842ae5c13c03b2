/*
 * Serializable icon record where icon is non-null and the other four fields may be null.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class WealthIcon(
    val name: String?,
    val icon: String,
    val subName: String?,
    val subIcon: String?,
    val goto: String?
) : Serializable
