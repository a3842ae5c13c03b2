/*
 * Returns a brand-new, empty AnimatorSet each time it is invoked.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.animation.AnimatorSet

/**
 * 创建新的 AnimatorSet。
 */
class AnimatorSetFactory : () -> AnimatorSet {
    override fun invoke(): AnimatorSet = AnimatorSet()
}
