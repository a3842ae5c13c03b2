package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

/**
 * One card of the profile's group row (gift wall, group chat, family, fans group, achievements):
 * type picks the card kind, count is the number shown on it, avatar the member faces it shows.
 */
data class GroupItemEntity(
    val type: Int? = null,
    val title: String? = null,
    val count: String? = null,
    val leveName: String? = null,
    val maximum: String? = null,
    val avatar: List<String>? = null,
    val gotoAction: String? = null,
) : Serializable
