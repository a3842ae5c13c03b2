/*
 * Pairs a nullable point string with a nullable colour value string.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class CustomTagColour (
    val point : String?,
    //颜色值
    val value : String?
):Serializable
