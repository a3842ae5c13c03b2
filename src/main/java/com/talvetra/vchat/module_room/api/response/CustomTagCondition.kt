/*
 * Serializable holder for a condition's title, colour list and a percent that can be reassigned.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class CustomTagCondition(
    val title:String?,
    val colours: List<CustomTagColour>?,
    var percent: Int
):Serializable
