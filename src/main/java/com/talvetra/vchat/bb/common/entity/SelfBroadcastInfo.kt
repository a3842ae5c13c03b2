package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 * The user's own room broadcast: publishTime (seconds) is when a new one may be published, 0 or
 * less when none is active; number counts the visitors it brought; textList holds the suggested
 * texts.
 */
data class SelfBroadcastInfo(
    val publishTime: Long = 0,
    val message: String?,
    val number: Int = 0,
    val textList: List<String>?
) : Serializable
