/*
 * Builds a new AuctionModeRuleDialog on every call, so it can be passed anywhere a no-argument
 * dialog supplier is expected.
 */
package com.talvetra.vchat.module_room.pick_song

import com.talvetra.vchat.module_room.pick_song.dialog.AuctionModeRuleDialog

/**
 * 竞拍模式[AuctionModeRuleDialog]的帮助工厂
 */
internal object AuctionModeRuleDialogFactory : () -> AuctionModeRuleDialog {

    override fun invoke(): AuctionModeRuleDialog {
        return AuctionModeRuleDialog()
    }

}
