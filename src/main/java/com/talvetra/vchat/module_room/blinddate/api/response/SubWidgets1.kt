/*
 * Wraps a single required Frame, so it cannot be built without one.
 */
package com.talvetra.vchat.module_room.blinddate.api.response

import java.io.Serializable

data class SubWidgets1(
    val frame: Frame
) : Serializable
