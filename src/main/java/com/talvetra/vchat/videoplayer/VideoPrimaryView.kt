/*
 * Supplies a concrete player view by inflating a layout that holds the cover image, play icon and
 * loading spinner, and returning them to the base class hooks. A request to show loading is
 * delayed by 500 ms and dropped if playback has started or been paused by then, so short buffering
 * never flashes the spinner. Hiding takes effect at once, and release also stops the spinner's
 * rotation.
 */
package com.talvetra.vchat.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.thread.ThreadPool

class VideoPrimaryView: BaseVideoView {

    private val coverImage: RoundAspectRatioImageView
    private val playIconView: ImageView
    private val loadingView: LoadingImageView

    constructor(
        context: Context,
        attrs: AttributeSet?
    ): super(context, attrs) {
        // Inflating into this adds the overlay children before any player view, which the base
        // class later inserts at index 0.
        inflate(getContext(), R.layout.layout_preview_videoview, this)
        coverImage = findViewById(R.id.image)
        playIconView = findViewById(R.id.icon_play)
        loadingView = findViewById(R.id.liv_chat_loading)
    }

    override fun getMyCoverView(): ImageView {
        return coverImage
    }

    override fun getMyPlayIconView(): ImageView {
        return playIconView
    }

    /**
     * Passes the enabled state on to the cover image as well.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        coverImage.setEnabled(enabled)
    }

    override fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            // 延迟显示loading，期间已开始播放或已暂停则不显示
            ThreadPool.postToMainDelayed(Runnable {
                // Rechecks the state when the delay ends, because a hide call in the meantime does
                // not cancel this runnable.
                if (!isPlaying() && !pause) {
                    loadingView.visibility = View.VISIBLE
                    loadingView.startRotation()
                }
            }, 500L)
        } else {
            loadingView.stopRotation()
            loadingView.visibility = View.GONE
        }
    }

    override fun releasePlayer() {
        super.releasePlayer()
        // Stops a rotation a delayed show may have started.
        loadingView.stopRotation()
    }

    fun setPlayIconResource(resId: Int) {
        playIconView.setImageResource(resId)
    }
}
