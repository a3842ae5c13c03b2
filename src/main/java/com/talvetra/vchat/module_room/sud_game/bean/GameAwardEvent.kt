package com.talvetra.vchat.module_room.sud_game.bean

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * The game award (prize) chosen for the next round: its id, name, icon and the count shown after the name (its
 * posters pass the reward's type there).
 */
class GameAwardEvent(
    val awardId: String?,
    val awardName: String?,
    val icon: String?,
    val awardCount: String?,
) : BaseEvent()
