/*
 * Sonic details nested in a recommended item, where guid and content may be null.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendPlaySonicInfo(
	val guid: String?,
	val duration: Int,
	val content: String?
): Serializable
