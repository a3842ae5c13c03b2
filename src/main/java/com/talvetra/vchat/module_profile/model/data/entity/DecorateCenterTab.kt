/*
 * Serializable tab entry whose nullable id and name default to empty strings.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class DecorateCenterTab(
    var id: String? = "", var name: String? = ""
):Serializable
