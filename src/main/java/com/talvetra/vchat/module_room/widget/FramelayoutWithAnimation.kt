/*
 * Gives a FrameLayout the entry and exit animations that FadeAnimationHolder asks for. Each getter
 * loads a horizontal in or out animation resource through AnimationUtils with the view's context.
 * When PatchProxy reports the call as supported, its result is cast to Animation and returned
 * instead.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.widget.anim.FadeAnimationHolder
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FramelayoutWithAnimation(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    FadeAnimationHolder {
    /**
     * Each call loads a new Animation object, so callers may start it without affecting another
     * caller's copy.
     */
    override fun getFadeInAnimation(): Animation {
        val result = PatchProxy.proxy(
            arrayOfNulls(0), this, changeQuickRedirect, false, 55973,
            arrayOfNulls(0), Animation::class.java
        )
        return if (result.isSupported) {
            // The patched result is cast without a check, so it must be an Animation.
            result.result as Animation
        } else AnimationUtils.loadAnimation(context, R.anim.anim_horizontal_in)
    }

    /**
     * Mirrors getFadeInAnimation but uses the horizontal exit resource.
     */
    override fun getFadeOutAnimation(): Animation {
        val result = PatchProxy.proxy(
            arrayOfNulls(0), this, changeQuickRedirect, false, 55974,
            arrayOfNulls(0), Animation::class.java
        )
        return if (result.isSupported) {
            result.result as Animation
        } else {
            AnimationUtils.loadAnimation(context, R.anim.anim_horizontal_out)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
