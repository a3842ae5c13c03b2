/*
 * Wraps a CPUser with score kept as text, an integer rank and an optional Badge, all reassignable.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class CpHostInfo(
    var user: CPUser,
    var score: String,
    var rank: Int,
    var badge: Badge?
): Serializable
