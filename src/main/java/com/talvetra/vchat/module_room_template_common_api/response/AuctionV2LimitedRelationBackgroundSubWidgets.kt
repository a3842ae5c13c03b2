/*
 * Wraps the optional frame widget of a relation background; frame may be null.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

data class AuctionV2LimitedRelationBackgroundSubWidgets(
    val frame: AuctionV2LimitedRelationBackgroundSubWidgetsFrame?,
) : Serializable
