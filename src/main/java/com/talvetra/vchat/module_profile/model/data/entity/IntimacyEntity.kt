/*
 * Holds one intimacy relationship record between the current user and another user, with relation
 * level, tags, icon and skin alongside display flags. Every property has a default, so an empty
 * instance can be built, and Serializable lets it pass as one object.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

/**
 * Six properties are var and can change after construction; because equals and hashCode of a data
 * class cover all of them, changing one changes equality.
 */
data class IntimacyEntity(
    var itemType: Int = 0,
    val bestFriendCount: Int = 0,
    val cardGoto: String? = null,
    val cardJump: Boolean = false,
    val curUserTag: String? = null,
    val defaultShow: Boolean = false,
    val exceedMaxLimit: Boolean = false,
    val maintainTime: String? = null,
    val nowIntimacyValue: Int = 0,
    val otherUserInfo: OtherUserInfo? = null,
    var curUserInfo: OtherUserInfo? = null,
    val otherUserTag: String? = null,
    val relationIcon: String? = null,
    val relationLevel: Int = 0,
    val relationName: String? = null,
    val relationType: String? = null,
    val skinInfo: Skin? = null,
    var hiddeNoticeMsg: String? = null,
    var indexSite: String? = null,
    var limitedRelationCount: Int = 0,
    val privacyTag: String? = null,
    val ruleDesc: String? = null,
    val allShow: Boolean = false,
    var entrySource: String? = null,
) : Serializable
