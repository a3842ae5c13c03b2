/*
 * Serializable response wrapping a nullable list of match card items.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

/**
 * The list may be null, so callers must check before use.
 */
data class LikeFindMatchCardResponse(val matchCardConfigs: List<LikeFindMatchCardItem>?) : Serializable
