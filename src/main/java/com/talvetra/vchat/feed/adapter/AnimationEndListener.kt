/*
 * Refreshes the whole grid when an animation ends. The adapter attaches it to the shrink animation
 * played as a drag finishes.
 */
package com.talvetra.vchat.feed.adapter

import android.view.animation.Animation

/**
 * 动画监听类
 */
class AnimationEndListener(private val adapter: PhotoGridAdapter) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        //更新界面
        adapter.notifyDataSetChanged()
    }
}
