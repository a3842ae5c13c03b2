/*
 * Passes the config's gameRankGoto to SudGameManager.setGameRankUrl. A null config passes null.
 */
package com.talvetra.vchat.module_room.sud_game.view

import com.talvetra.vchat.module_room.sud_game.SudGameManager
import com.talvetra.vchat.module_room.sud_game.entity.GameRewardConfig

object InitViewGameRankLambda : (GameRewardConfig?) -> Unit {
    override fun invoke(config: GameRewardConfig?) {
        SudGameManager.setGameRankUrl(config?.gameRankGoto)
    }
}
