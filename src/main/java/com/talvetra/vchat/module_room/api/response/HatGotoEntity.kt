/*
 * Pairs an optional text with an optional goto value; both can be null.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class HatGotoEntity(
        val text: String?,
        val goto: String?): Serializable
