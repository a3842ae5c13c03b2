/*
 * Pairs a reassignable, mutable list of received gifts with a remain count.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class GiftReceiveResponse(
    val remain: Int,
    var lists: MutableList<GiftReceiveInfo>
) : Serializable
