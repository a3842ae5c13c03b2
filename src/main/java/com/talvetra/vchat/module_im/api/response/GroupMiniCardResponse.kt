/*
 * Carries one user's profile data (identity, avatar, avatar frames, signature, role, relation and
 * several icon and label objects) as a single Serializable data class.
 */
package com.talvetra.vchat.module_im.api.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.MedalIcon
import com.talvetra.vchat.bb.common.entity.VipIconBean
import java.io.Serializable

/**
 * Only relation is a var, so it alone can be changed after construction; avatarFrame is the only
 * non-null property. Java serialization fails unless each non-null nested object is Serializable
 * too.
 */
data class GroupMiniCardResponse(val userId: String?,
                                 val vipAccount: String?,
                                 val name: String?,
                                 val sex: String?,
                                 val avatar: String?,
                                 val sign: String?,
                                 var relation: String?,
                                 val role: String?,
                                 val avatarFrame: List<String>,
                                 val removeRole: Int?,
                                 val wealthIcon: WealthIcon?,
                                 val charmIcon: WealthIcon?,
                                 val starIcon: WealthIcon?,
                                 val vipIcon: VipIconBean?,
                                 val medalIcon: MedalIcon?,
                                 val lordLabel: BaseProfileNoCompanionResponse.RichFamilyInfo?) : Serializable
