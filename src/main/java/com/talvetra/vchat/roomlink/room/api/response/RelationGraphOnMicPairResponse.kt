/*
 * Wraps a nullable list of RelationGraphItem entries, so a null list and an empty list are
 * distinct values.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RelationGraphOnMicPairResponse (
    val lists: List<RelationGraphItem>?,
): Serializable
