/*
 * Posts one GameAwardEvent for the first reward in the config, but only when that reward has a
 * non-empty name.
 */
package com.talvetra.vchat.module_room.sud_game.view

import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.sud_game.entity.GameRewardConfig
import com.talvetra.vchat.module_room.sud_game.bean.GameAwardEvent

object GameAwardDefaultSetLambda : (GameRewardConfig?) -> Unit {
    override fun invoke(config: GameRewardConfig?) {
        val gameAward = if (config != null && config.rewardList!= null) config.rewardList?.firstOrNull() else null
        // This also returns when the config, its list or its first element is null, because name
        // is then null too.
        if (gameAward?.name.isNullOrEmpty()) {
            return
        }
        EventBusUtil.postEvent(GameAwardEvent(gameAward?.id.toString(), gameAward?.name, gameAward?.icon, gameAward?.type))
    }
}
