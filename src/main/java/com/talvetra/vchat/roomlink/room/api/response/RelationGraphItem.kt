/*
 * Groups a relation with two user entries, user and remoteUser, all of them nullable.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RelationGraphItem(val relation: RelationGraphItemRelation?, val remoteUser: RelationGraphItemUser?, val user: RelationGraphItemUser?) : Serializable
