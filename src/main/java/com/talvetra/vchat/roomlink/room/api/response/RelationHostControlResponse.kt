/*
 * Pairs a non-null CpVO list, which as a var can be replaced but never set to null, with an
 * optional list of levels.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RelationHostControlResponse (
    var cpVOList: List<CpVO>,
    val levels: List<LimitedRelationBackgroundLevel>?,
): Serializable
