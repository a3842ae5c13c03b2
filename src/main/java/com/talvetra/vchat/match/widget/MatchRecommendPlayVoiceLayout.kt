/*
 * Shows a tappable voice-clip chip in which an SVGA animation in the center plays while the clip
 * is playing and a gender-specific still image replaces it when playback stops. Playback itself
 * belongs to a VoicePlayWidgetHelper that this view creates and listens to. Taps, window attach
 * and the helper's callbacks all funnel into updateView, which redraws from the female flag and
 * the helper's playing state. While the view is attached, remaining-time callbacks overwrite the
 * seconds label.
 */
package com.talvetra.vchat.match.widget


import com.talvetra.vchat.match.R
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayWidgetHelper
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayWidgetHelper.ProgressListener
import com.talvetra.vchat.satistics.log.HomePlayLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class MatchRecommendPlayVoiceLayout(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet), ProgressListener {

    private var playIcon: ImageView? = null
    /**
     * Center view that alternates between a looping SVGA animation during playback and a static
     * drawable when idle.
     */
    private var centerView: MomoSVGARVFixImageView? = null
    private var timeView: TextView? = null
    var female = false
    var userId: String? = null
    private var duration:Int = 0
    /**
     * Built lazily on first use and set as its own listener's target, so this class receives every
     * playback callback.
     */
    private val voicePlayHelper by lazy {
        VoicePlayWidgetHelper().apply {
            progressListener = this@MatchRecommendPlayVoiceLayout
        }
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        playIcon = findViewById(R.id.recommend_party_room_voice_play_icon)
        centerView = findViewById(R.id.recommend_party_room_voice_play_center)
        timeView = findViewById(R.id.recommend_party_room_voice_play_time)
        // Taps rejected by DoubleClickInterceptor return early and neither toggle nor log. Unlike
        // the new-style layout, this chip has no room floating-window check.
        setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // The view state comes from isPlaying read after the toggle, not from an assumed flip.
            voicePlayHelper.togglePlay()
            updateView(voicePlayHelper.isPlaying)
            userId?.let {
                HomePlayLog.INSTANCE.logHomePlayListVoiceClick(it)
            }
        }
    }

    /* 更新美化UI
    */
    private fun updateView(isPlaying: Boolean) {
        // The female flag chooses the drawables and the animation asset, so it should be set
        // before playback state changes are shown.
        if (isPlaying) {
            if (female) {
                playIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_female_icon_bg)
                // The animation asset follows the gender, with girl_voice_sv.svga for female and
                // boy_voice_sv.svga otherwise.
                centerView?.playAnimation("girl_voice_sv.svga", 0)
            } else {
                playIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_male_icon_bg)
                centerView?.playAnimation("boy_voice_sv.svga", 0)
            }
            playIcon?.setImageResource(R.drawable.match_item_recommend_play_voice_playing_icon)
        } else {
            // Running animations are stopped before the static center image is set, so the SVGA
            // playback does not keep drawing over the idle image.
            SvgaViewUtils.stopAllAnimations(centerView)
            if (female) {
                playIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_female_icon_bg)
                centerView?.setImageResource(R.drawable.match_item_recommend_play_voice_female_center)
            } else {
                playIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_male_icon_bg)
                centerView?.setImageResource(R.drawable.match_item_recommend_play_voice_male_center)
            }
            playIcon?.setImageResource(R.drawable.match_item_recommend_play_voice_pause_icon)
            // When idle, the label always shows the stored duration in the "N''" format; for
            // example, 8 is shown as "8''".
            timeView?.text = "${duration}''"
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            // The helper is told about the attach before the redraw, so updateView reflects the
            // helper's restored playing state.
            voicePlayHelper.onAttachedToWindow()
            updateView(voicePlayHelper.isPlaying)
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode) {
            // Release is outside the editor preview only, and it happens on every detach, so a
            // reattached view starts from the helper's new state.
            voicePlayHelper.release()
        }
    }

    override fun onPlayStarted(pageName: String?) {
        updateView(true)
    }

    override fun onPlayStopped(pageName: String?) {
        updateView(false)
    }

    override fun onPlayCompleted(pageName: String?) {
        updateView(false)
    }

    override fun isAttached() = isAttachedToWindow

    /**
     * Callbacks may arrive off the main thread, so they are re-posted to the view; a nonnegative
     * remainingTime updates the label, and a negative one with progress 0 resets the view to idle.
     */
    override fun onProgressChanged(progress: Float, remainingTime: Long) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (remainingTime >= 0) {
                timeView?.text = "${remainingTime}''"
            } else if (progress == 0f) {
                updateView(false)
            }
        } else {
            post {
                if (remainingTime >= 0) {
                    timeView?.text = "${remainingTime}''"
                } else if (progress == 0f) {
                    updateView(false)
                }
            }
        }
    }

}
