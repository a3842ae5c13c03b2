/*
 * Builds a BasePlayer for gift effects: callers chain setGiftView and setType on
 * EffectPlayerBuilder, then build picks the concrete player class from the stored type.
 */
package com.talvetra.vchat.module_gift.view

import android.content.Context
import com.talvetra.velib.player.BasePlayer
import com.talvetra.velib.player.EffectPlayer
import com.dorviria.xeengine.gift.GiftView

class EffectPlayerFactory {

    companion object {
        val giftViewType = 1
        val effectPlayerType = 2
    }

    class EffectPlayerBuilder(private var context: Context) {
        private var giftView: GiftView? = null
        /**
         * Defaults to giftViewType, so calling build without setType yields a GiftVideoPlayer.
         */
        private var type: Int = giftViewType

        fun build(): BasePlayer {
            return createPlayer()
        }

        fun setGiftView(giftView: GiftView): EffectPlayerBuilder {
            this.giftView = giftView
            return this;
        }

        fun setType(type: Int): EffectPlayerBuilder {
            this.type = type
            return this;
        }

        fun createPlayer(): BasePlayer {
            return when (type) {
                giftViewType -> {
                    // A GiftVideoPlayer always receives a GiftView; if none was set, a fresh
                    // GiftView on the same context is created.
                    if (giftView != null) GiftVideoPlayer(
                        context,
                        giftView!!
                    ) else GiftVideoPlayer(context, GiftView(context))
                }
                effectPlayerType -> {
                    EffectPlayer(context);
                }
                else -> {
                    EffectPlayer(context);
                }
            }
        }
    }

}
