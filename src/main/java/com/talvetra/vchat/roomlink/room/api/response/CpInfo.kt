/*
 * Holds one ranked pair, left and right users, with heartBeat, bless and marryId values.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class CpInfo(
    var left: CPUser,//左边用户信息
    var right: CPUser,//右边用户信息
    var heartBeat: String,//亲密度
    var bless: Int,
    var marryId: String
) : Serializable
