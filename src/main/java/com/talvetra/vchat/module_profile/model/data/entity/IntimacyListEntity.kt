package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

/**
 * The best-friend page of a profile: the profile's owner, the lover slot, the limited relations,
 * the PK star pairs and the other intimate friends, with the counts and notices the page shows.
 */
data class IntimacyListEntity(
    var curUser: OtherUserInfo? = null,
    var bestFriendCount: Int = 0,
    var hiddeNoticeMsg: String? = null,
    var loverInfo: IntimacyEntity? = null,
    var limitedRelationList: List<IntimacyEntity>? = null,
    var pkStarPairInfo: PKStarPairEntity? = null,
    var otherIntimacyList: List<IntimacyEntity>? = null,
    var exceedMaxLimit: Boolean = false,
    var friendBlankInfo: String? = null,
    var showBecomeFriendButton: Boolean = false
) : Serializable
