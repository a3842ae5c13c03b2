/*
 * Pairs a nullable user ID with a nullable relation-graph list response.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class OtherRelationGraphListInfo(val userid: String?, val selfRelationGraphListResponse: SelfRelationGraphListResponse?):Serializable
