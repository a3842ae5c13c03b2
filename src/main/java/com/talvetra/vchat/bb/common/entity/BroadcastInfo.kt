/*
 * Immutable, Serializable holder for one broadcast's text and its nullable user, room and link
 * fields; age defaults to 0.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class BroadcastInfo(
    //播报的文字
    val message: String?,
    val userId: String?,
    val roomId: String?,
    val name: String?,
    val avatar: String?,
    val sex: String?,
    val gotoUrl: String?,
    val functionType: String?,
    val age: Int = 0
) : Serializable
