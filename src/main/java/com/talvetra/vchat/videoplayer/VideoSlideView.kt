/*
 * Video preview view that inflates its own layout and hands its cover image and play icon to
 * BaseVideoPureView through the overridden properties. setPlaying drives a rotating loading
 * indicator, which is shown only when playback has not begun within half a second. releasePlayer
 * stops that rotation after the base class has released the player.
 */
package com.talvetra.vchat.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class VideoSlideView(context: Context, attrs: AttributeSet?) : BaseVideoPureView(context, attrs) {

    private val coverView: RoundAspectRatioImageView
    private val playIconView: ImageView
    private val loadingView: LoadingImageView

    /**
     * The layout must contain image, icon_play and liv_chat_loading, because the non-null fields
     * are assigned straight from findViewById.
     */
    init {
        inflate(context, R.layout.layout_preview_videoview, this)
        coverView = findViewById(R.id.image)
        playIconView = findViewById(R.id.icon_play)
        loadingView = findViewById(R.id.liv_chat_loading)
    }

    override val myCoverView: ImageView get() {
        return coverView
    }

    override val myPlayIconView: ImageView get() {
        return playIconView
    }

    override fun setEnabled(enabled: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(enabled),
                this,
                changeQuickRedirect,
                false,
                62961,
                arrayOf(java.lang.Boolean.TYPE),
                Void.TYPE
            ).isSupported
        ) return
        super.setEnabled(enabled)
        // The cover image takes the same enabled state as this view.
        coverView.isEnabled = enabled
    }

    override fun setPlaying(playing: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(playing),
                this,
                changeQuickRedirect,
                false,
                62962,
                arrayOf(java.lang.Boolean.TYPE),
                Void.TYPE
            ).isSupported
        ) return
        if (playing) {
            // The 500 ms delay keeps a quick start from flashing the indicator: if isPlaying() is
            // already true by then, or pause is set, nothing is shown.
            ThreadPool.postToMainDelayed({
                if (PatchProxy.proxy(
                        arrayOf<Any>(this),
                        null,
                        changeQuickRedirect,
                        true,
                        62965,
                        arrayOf<Class<*>>(VideoSlideView::class.java),
                        Void.TYPE
                    ).isSupported
                ) return@postToMainDelayed
                if (!isPlaying() && !pause) {
                    loadingView.visibility = VISIBLE
                    loadingView.startRotation()
                }
            }, 500)
        } else {
            // Stopping hides the indicator at once, without any delay.
            loadingView.stopRotation()
            loadingView.visibility = GONE
        }
    }

    override fun releasePlayer() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 62963, arrayOf(), Void.TYPE).isSupported) return
        super.releasePlayer()
        // This stops the rotation but leaves the indicator's visibility unchanged.
        loadingView.stopRotation()
    }

    fun setPlayIconResource(resId: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(resId),
                this,
                changeQuickRedirect,
                false,
                62964,
                arrayOf(Integer.TYPE),
                Void.TYPE
            ).isSupported
        ) return
        // Only the play icon's image changes; its visibility is left as it is.
        playIconView.setImageResource(resId)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
