/*
 * Holds a decoration tab's id and name, both defaulting to empty strings.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class MyDecorateTab(
    var id: String? = "",
    var name: String? = ""
) : Serializable
