/*
 * Wraps one nullable Boolean result in a Serializable data class.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class CheckSwitchStatusInfo(
    val result: Boolean?
): Serializable
