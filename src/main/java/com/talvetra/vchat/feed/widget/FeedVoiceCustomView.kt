/*
 * Wraps a voice clip in a clickable fixed-size row that shows the clip length in seconds, a
 * play/pause icon animation and a pitch animation. The inner VoicePlayer reaches FeedVoicePlayView
 * only through PlayControlCallback. Play events come back through PlayViewStateCallback, which
 * drives both animations. bindData should run before the first click, since the click toggles
 * whatever voice file guid was last bound and only logs and requests the feed once feedId is set.
 */
package com.talvetra.vchat.feed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvetra.vchat.bb.common.widget.FeedListVoicePlayView
import com.talvetra.vchat.bb.common.widget.FeedVoicePlayView
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.mvp.presenter.FeedPresenter
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedVoiceCustomView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    @JvmField
    var timeView: TextView? = null
    @JvmField
    var iconView: MomoSVGAImageView? = null
    @JvmField
    var voicePlayView: FeedVoicePlayView? = null
    @JvmField
    var svgaView: MomoSVGAImageView? = null

    /**
     * Created once in initView and returned by PlayControlCallback.getVoicePlayer, so each
     * bindData call keeps using this same player.
     */
    var voiceAudioPlayerManager: VoicePlayer? = null
    var mFeedAudioPlayPresenter: FeedPresenter? = null
    private val playControlListener: PlayControlCallback
    private val playViewStateListener: PlayViewStateCallback


    /**
     * Both fields are written only by bindData and read by the click listener.
     */
    var feedId: String? = null
    var source: String? = null

    /**
     * The two callbacks are built once here, so every bindData call attaches the same instances.
     */
    init {
        playControlListener = PlayControlCallback()
        playViewStateListener = PlayViewStateCallback()
        initView(context)
        initPresenter()
    }

    private fun initPresenter() {
        mFeedAudioPlayPresenter = FeedPresenter()

    }

    private fun initView(context: Context?) {
        // With a null context nothing is inflated and no click listener is set, so every view
        // field stays null and the null-safe calls elsewhere do nothing.
        context ?: return

        val newLayout =
            LayoutInflater.from(context).inflate(R.layout.feed_voice_custom_view, null, false)
        // The inflated row is added at a fixed 216 by 50 dp, converted to pixels.
        this@FeedVoiceCustomView.addView(newLayout, DensityUtil.dpToPx(216f), DensityUtil.dpToPx(50f))

        timeView = findViewById(R.id.feed_voice_time)
        iconView = findViewById(R.id.feed_voice_icon)
        iconView?.loadFromAssets("feed_voice_play_start.svga", 0, null, false)


        voicePlayView = findViewById(R.id.feed_voice_view)
        svgaView = findViewById(R.id.feed_voice_svga)
        // This animation is only loaded here; PlayViewStateCallback starts and stops it.
        svgaView?.loadFromAssets("feed_voice_pitch_play_v2.svga", Int.MAX_VALUE, null, false)

        voiceAudioPlayerManager = VoicePlayer()

        // DoubleClickInterceptor drops clicks that come too close together, so only accepted
        // clicks toggle, log and request.
        setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                // When the player reports it is idle, the play view's status flag is cleared
                // first, so togglePlay works from the player's real state.
                if (voiceAudioPlayerManager?.isPlaying() == false) {
                    voicePlayView?.mVoicePlayStatus = false
                }
                voicePlayView?.togglePlay()
                // Logging and the feed request run on every accepted click, whether the toggle
                // starts or stops playback.
                if (feedId != null) {
                    SoundEventLogger.INSTANCE.logSoundPlayClick(source)
                    mFeedAudioPlayPresenter?.requestFeed(feedId!!)
                }
            }
        }

    }

    fun stopPlayback() {
        voicePlayView?.stopNow()
    }

    /**
     * Rebinds the row for one item: it resets the play view's state to 0, re-attaches both
     * callbacks and shows the length. For example, seconds = 15 shows "15″".
     */
    fun bindData(voiceFileGuid: String?, title: String?, seconds: Int, feedId: String?, source: String?) {
        this.feedId = feedId
        this.source = source
        voicePlayView?.let {
            it.setVoiceFileGuid(voiceFileGuid)
            it.setState(0)
            it.setOnVoiceAudioPlayManagerHolder(playControlListener)
            it.playViewStateListener = playViewStateListener
            timeView?.text = "$seconds″"
        }
        // The icon is reloaded so a reused row does not keep the pause asset from a previous item.
        iconView?.loadFromAssets("feed_voice_play_start.svga", 0, null, false)
    }


    private inner class PlayControlCallback : VoicePlayControlView.VoiceAudioPlayManagerHolder {
        override fun getVoicePlayer(): VoicePlayer? {
            return voiceAudioPlayerManager
        }

        override fun setPlaying(playing: Boolean) {

        }

        override fun isPlaying(): Boolean {
            return false
        }

    }

    private inner class PlayViewStateCallback : FeedListVoicePlayView.PlayViewStateListener {
        override fun onStart() {
            iconView?.startSVGAAnim("feed_voice_play_start.svga", 1)
            svgaView?.startAnimation()
        }

        /**
         * The icon switches to the pause asset and the pitch animation rewinds to frame 0, so the
         * next onStart begins from the first frame; isCancel makes no difference here.
         */
        override fun stopPlayAnim(isCancel: Boolean) {
            iconView?.startSVGAAnim("feed_voice_play_pause.svga", 1)
            svgaView?.stopAnimation()
            svgaView?.stepToFrame(0, false)
        }
    }

}
