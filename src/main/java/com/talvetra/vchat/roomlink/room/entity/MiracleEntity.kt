/*
 * Serializable display data with four required strings; gift count and level are nullable text.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class MiracleEntity(
        val gotoStr: String,
        val bgImg: String,
        val  typeImg: String,
        val  giftImg: String,
        val  giftCount: String?,
        val  level: String?
) : Serializable
