package com.talvetra.vchat.module_room.sud_game.view

import android.app.Application
import com.talvetra.vchat.module_room.sud_game.bean.GameAwardEvent
import com.talvetra.vchat.module_room.sud_game.entity.GameRewardConfig
import com.talvetra.vchat.module_room.sud_game.entity.GameRewardInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Choosing an award posts the reward whose id is the chosen one, and no other. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameAwardChangeDisplayByEventLambdaTest {
    private val received = ArrayList<GameAwardEvent>()

    @Subscribe
    fun onAward(event: GameAwardEvent) {
        received.add(event)
    }

    @Test
    fun postsOnlyTheRewardWithTheChosenId() {
        val config = GameRewardConfig(
            listOf(GameRewardInfo(1, "ring", "icon1", "a"), GameRewardInfo(2, "crown", "icon2", "b"), GameRewardInfo(null, "none", null, null)),
            null
        )
        EventBus.getDefault().register(this)
        try {
            GameAwardChangeDisplayByEventLambda("2").invoke(config)
        } finally {
            EventBus.getDefault().unregister(this)
        }
        assertEquals(listOf("2"), received.map { it.awardId })
        assertEquals("crown", received[0].name)
        assertEquals("icon2", received[0].icon)
    }
}
