/*
 * Listens to a countdown animation's playback events on a room player-killing panel. START shows
 * the victory award item. END cancels two runnables the panel may have pending on the main
 * handler, shows the award, and puts the award background back if the current PK data is in the
 * punish stage.
 */
package com.talvetra.vchat.module_room.grouppk

import com.talvetra.vchat.bb.common.pag.PAGPlay
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CountDownPunishSwitchListener(private val panel: RoomPlayerKillingPanelView) :
        (PAGPlay.PlayEnum) -> Unit {


    override fun invoke(pe: PAGPlay.PlayEnum) {
        // When PatchProxy reports the call as supported, the body below is skipped entirely.
        if (PatchProxy.proxy(arrayOf(pe), this, changeQuickRedirect, false, 49417, arrayOf<Class<*>>(PAGPlay.PlayEnum::class.java), Void.TYPE).isSupported) {
            return
        }
        when (pe) {
            PAGPlay.PlayEnum.START -> {//倒计时动画开始
                panel.showVictoryAwardItem()
            }
            PAGPlay.PlayEnum.END -> {//倒计时动画结束
                // Removing both runnables first keeps an earlier-posted punish reset or award
                // removal from running after the award is shown again below.
                ThreadPool.getMainHandler().remove(panel.punishResetRunnable)
                ThreadPool.getMainHandler().remove(panel.removeAwardRunnable)
                panel.onPkAwardShow()

                //处于惩罚阶段时换回胜利奖励背景
                val pkDataItem = GroupPkController.pkDataItem2
                // The stage is an int compared with the enum ordinal, so reordering the
                // RoomPkStageType constants changes which stage matches.
                if (pkDataItem != null && pkDataItem.stage == RoomPkStageType.PUNISH_TIME.ordinal) {
                    val pkBgImage = panel.pkBgImage
                    pkBgImage?.setImageResource(R.drawable.room_player_killing_award_bg)
                }

            }
            else -> {
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
