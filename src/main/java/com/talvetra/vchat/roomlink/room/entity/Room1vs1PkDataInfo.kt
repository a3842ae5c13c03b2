/*
 * Carries the data for one 1v1 PK room round: room, round, owner and hoster ids, stage, an integer
 * pkExpireEndTime, player info for the left and right sides, and display resources. The first
 * eleven properties have no defaults, so callers must pass them. remainSeconds, pag, elements,
 * winDesc and playDesc are var, so they can change after construction. The last four of those
 * default to null.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement

import java.io.Serializable

/**
 *
 * @Description: 1v1PK房 数据
 */
data class Room1vs1PkDataInfo(
        val roomId : String?,
        val roundId : String?,
        val ownerId : String?,
        val hosterId : String?,
        val stage : String?,
        val pkExpireEndTime : Int,
        val leftTeamInfo : Pk1vs1PlayerInfo?,
        val rightTeamInfo : Pk1vs1PlayerInfo?,
        val enterDynamicResource : String?,
        val tips : List<String>?,
        var remainSeconds : Int?,
        var pag : String? = null,
        var elements : List<PAGDynamicEffectElement>? = null,
        var winDesc : String? = null,
        var playDesc : String? = null
) : Serializable {
    /**
     * Lists all fifteen properties in declaration order. The nested player info and the list
     * entries print through their own toString.
     */
    override fun toString() : String {
        return "Room1vs1PkDataInfo(roomId=$roomId, roundId=$roundId, ownerId=$ownerId, hosterId=$hosterId, stage=$stage, pkExpireEndTime=$pkExpireEndTime, leftTeamInfo=$leftTeamInfo, rightTeamInfo=$rightTeamInfo, enterDynamicResource=$enterDynamicResource, tips=$tips, remainSeconds=$remainSeconds, pag=$pag, elements=$elements, winDesc=$winDesc, playDesc=$playDesc)"
    }
}
