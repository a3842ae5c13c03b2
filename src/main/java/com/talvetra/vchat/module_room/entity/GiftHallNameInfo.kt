/*
 * Serializable wrapper around a nullable list of GiftHallNameItem entries.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class GiftHallNameInfo(val nameGift: List<GiftHallNameItem>?): Serializable
