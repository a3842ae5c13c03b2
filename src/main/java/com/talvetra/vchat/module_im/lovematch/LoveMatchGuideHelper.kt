/*
 * Decides whether the love-match guide is shown, and offers small bit-flag helpers.
 * shouldShowGuide needs the style experiment on and isFateLove off, then reads the close time
 * under the same preference key that saveGuideCloseTime writes. Saving any positive time keeps the
 * guide hidden while that value stays stored.
 */
package com.talvetra.vchat.module_im.lovematch

import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.framework.util.PreferenceCache

object LoveMatchGuideHelper {

    private const val flagOne: Int = 1
    private const val flagTwo: Int = 2
    private const val flagFour: Int = 4

    fun isGuideEnabled() = VchatCloundConfig.isLoveMatchStyleExp1()

    fun isGuideClosed() = VchatCloundConfig.isFateLove

    fun isTipsEnabled() = VchatCloundConfig.isNotFateLove

    fun setGuideMode(isOpenTips: Boolean) {
        // True stores 1 and false stores 2; how that maps to isFateLove and isNotFateLove is up to
        // VchatCloundConfig.
        VchatCloundConfig.setFateLove(if (isOpenTips) flagOne else flagTwo)
    }

    fun shouldShowGuide(): Boolean {
        if (isGuideEnabled() && !isGuideClosed()) {
            // A stored close time keeps the guide hidden
            val closeTime = PreferenceCache.getInstance().get("sp_close_lm_guide_time", 0L) as Long
            // The default 0L means no close was ever saved.
            return closeTime <= 0L
        }
        return false
    }

    fun saveGuideCloseTime(time: Long){
        PreferenceCache.getInstance().put("sp_close_lm_guide_time", time)
    }

    // 1 二进制：0001
    // 2 二进制：0010
    // 4 二进制  0100

    fun withFlagOne(flag: Int): Int = flag or flagOne

    /**
     * Each check masks a single bit, so other bits don't matter: withFlagOne(2) gives 3,
     * hasFlagTwo(3) is true and hasFlagFour(3) is false.
     */
    fun hasFlagOne(flag: Int): Boolean = (flag and flagOne) == flagOne

    fun withFlagTwo(flag: Int): Int = flag or flagTwo

    fun hasFlagTwo(flag: Int): Boolean = (flag and flagTwo) == flagTwo

    fun getFlagFour(): Int = flagFour

    fun hasFlagFour(flag: Int): Boolean = (flag and flagFour) == flagFour
}
