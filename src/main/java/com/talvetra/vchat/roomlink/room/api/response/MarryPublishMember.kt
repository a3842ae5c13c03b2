/*
 * Holds one published pairing of two user ids, each user's value, a total, and a status.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class MarryPublishMember(val userId: String?, val userId2: String?, val userIdValue: Int, val userId2Value: Int,
                              val totalValue: Int, val status: Int): Serializable
