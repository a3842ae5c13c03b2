/*
 * Pairs a nullable user ID with a non-null integer contribution.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class MvpInfo(val userId: String?, val contribution: Int) : Serializable{
}
