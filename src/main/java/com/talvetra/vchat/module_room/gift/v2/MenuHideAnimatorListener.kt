/*
 * Finishes a menu hide animation by resetting shrunken menu buttons to full scale and then hiding
 * the whole menu view.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.animation.Animator
import android.view.View
import android.widget.TextView

/**
 * 菜单隐藏动画结束时，把缩小的按钮恢复原始缩放并隐藏菜单。
 */
class MenuHideAnimatorListener(private val view: GiftSendComboMenuView) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        for (button in view.menuButtons) {
            // Only values at or below 1 are reset: 0.4 becomes 1, while 1.2 is left as it is.
            if (button.scaleX <= 1f) {
                button.scaleX = 1f
            }
            if (button.scaleY <= 1f) {
                button.scaleY = 1f
            }
        }
        // The menu is hidden after the reset, so its buttons are never left below scale 1 once it
        // is gone.
        view.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
