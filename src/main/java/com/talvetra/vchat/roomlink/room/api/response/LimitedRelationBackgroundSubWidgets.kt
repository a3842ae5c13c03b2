/*
 * Wraps the optional frame widget nested inside a background entry.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class LimitedRelationBackgroundSubWidgets(
    val frame: LimitedRelationBackgroundSubWidgetsFrame?
) : Serializable
