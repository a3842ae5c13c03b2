/*
 * Pairs a user id with a reassignable, nullable RichFamilyInfo label; Java serialization fails if
 * that label is set and not itself serializable.
 */
package com.talvetra.vchat.app.common.api.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

data class RouletteLuckyLabel(
    val userId: String?,
    var rouletteLuckyLabel: BaseProfileNoCompanionResponse.RichFamilyInfo?
) : Serializable {
}
