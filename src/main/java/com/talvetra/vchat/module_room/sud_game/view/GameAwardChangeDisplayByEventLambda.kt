/*
 * Posts a GameAwardEvent on the event bus for each reward in the config whose id, as text, equals
 * ids. A null config or reward list posts nothing.
 */
package com.talvetra.vchat.module_room.sud_game.view

import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.sud_game.entity.GameRewardConfig
import com.talvetra.vchat.module_room.sud_game.bean.GameAwardEvent

class GameAwardChangeDisplayByEventLambda(val ids: String) : (GameRewardConfig?) -> Unit {
    override fun invoke(config: GameRewardConfig?) {
        config?.rewardList?.forEach {
            // A null id gives null here, which never equals the non-null ids, so such rewards are
            // skipped.
            if (it.id?.toString() == ids) {
                EventBusUtil.postEvent(
                    GameAwardEvent(
                        it.id.toString(),
                        it.name, it.icon,
                        it.type
                    )
                )
            }
        }
    }
}
