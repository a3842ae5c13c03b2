/*
 * Wraps a nullable list of room filters as a serializable ResourceBean subtype.
 */
package com.talvetra.vchat.module_room.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.ResourceBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import java.io.Serializable

/**
 * Gson fills roomFilters from the JSON key "lists", and the null default lets Kotlin add a
 * no-argument constructor.
 */
data class RoomTheme103And104Bean(
    @SerializedName("lists") var roomFilters: List<RoomResourceBean.RoomFilter>? = null
) : ResourceBean(), Serializable
