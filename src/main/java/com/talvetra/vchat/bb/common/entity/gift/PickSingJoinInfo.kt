/*
 * Serializable singing state: singing and preparing user ids, song count, member values, rule
 * picture and rank target.
 */
package com.talvetra.vchat.bb.common.entity.gift

import java.io.Serializable

data class PickSingJoinInfo(
    var singingUserId : String?,
    var preparingUseId : String?,
    var songCount : Int,
    var flowList :List<PickSongMemberValueInfo>?,
    var rulePic: String?,
    var gotoRank : String?
):Serializable{

}
