package com.talvetra.vchat.module_room.sud_game.bean

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * The game award (prize) chosen for the next round: id, name, icon and type of the reward.
 */
class GameAwardEvent(
    val awardId: String?,
    val name: String?,
    val icon: String?,
    val type: String?,
) : BaseEvent()
