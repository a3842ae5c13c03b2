/*
 * Data holder for a relation reward response, pairing stage-limited rewards with a best partner
 * tab.
 */
package com.talvetra.vchat.module_room.blinddate.api.response

import com.talvetra.vchat.roomlink.room.api.response.BestPartnerTabInfo
import java.io.Serializable

/**
 * Only versionSwitch is non-nullable; every other field may be null.
 */
data class RelationRewardResponse(
    val modeDesc: String?,
    val versionSwitch: Boolean,
    val stageLimitRelationReward: StageLimitRelationReward?,
    val bestPartnerTab: BestPartnerTabInfo?
) : Serializable
