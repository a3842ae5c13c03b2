/*
 * Serializable rule entry holding an icon, a title and a nullable list of description strings.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class CustomTagRule(
    val icon:String?,val title:String?,val descs:List<String>?):Serializable
