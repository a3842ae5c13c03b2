/*
 * Serializable holder for one mutable nullable Boolean, so null stays distinct from false.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class CurrentAuctionResponse(var inAuction: Boolean?) : Serializable
