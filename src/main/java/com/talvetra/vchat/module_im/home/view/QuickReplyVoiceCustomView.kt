/*
 * Shows one quick-reply voice clip as a fixed 45dp row with a play button, duration, name and two
 * alternative panels. The constructor inflates the layout, looks up the child views and creates a
 * VoicePlayer, which the play view later reaches through a holder object. bindData then gives the
 * play view its file id and listeners and sets the buttons from the status. The play view reports
 * start and stop through a state listener, which drives the play-icon and pitch animations.
 * Tapping the send button hands the clip's details to the assigned HomeItemListener.
 */
package com.talvetra.vchat.module_im.home.view

import com.talvetra.vchat.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvetra.vchat.bb.common.widget.FeedListVoicePlayView
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_im.home.HomeItemListener
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * @Description:快捷回复语音view(复用feed item查看语音的回复)
 */
class QuickReplyVoiceCustomView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr) {
    @JvmField var timeText: TextView? = null
    @JvmField var playIcon: MomoSVGAImageView? = null
    @JvmField var voicePlayView: QuickReplyVoicePlayView? = null
    @JvmField var pitchIcon: MomoSVGAImageView? = null
    var feedVoiceName: TextView? = null
    var llUnselected: LinearLayout? = null
    var rlSelected: RelativeLayout? = null
    var quickReplyItemClose:ImageView? = null
    var quickReplyItemExamine: ImageView? = null
    var feedVoiceSend: TextView? = null
    var mQuickItemClickLisener: HomeItemListener? = null
    var voiceAudioPlayerManager: VoicePlayer? = null
    var source: String? = null
    private var selected = false

    /**
     * Gives the play view the player made in initViews; it always reports not playing and ignores
     * setPlaying calls.
     */
    private val voicePlayListener = object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
        override fun getVoicePlayer(): VoicePlayer? {
            return voiceAudioPlayerManager
        }
        override fun isPlaying(): Boolean {
            return false
        }
        override fun setPlaying(playing: Boolean) {
        }
    }

    private val playViewListener = object : FeedListVoicePlayView.PlayViewStateListener {
        // The pause animation runs only when stopping with playing false, but the pitch animation
        // is halted and reset to its first frame in both cases.
        override fun stopPlayAnim(playing: Boolean) {
            if (!playing) playIcon?.startSVGAAnim("feed_voice_play_pause.svga", 1)
            pitchIcon?.stopAnimation()
            pitchIcon?.stepToFrame(0, false)
        }

        // Plays the start icon once and starts the pitch animation alongside it.
        override fun onStart() {
            playIcon?.startSVGAAnim("feed_voice_play_start.svga", 1)
            pitchIcon?.startAnimation()
        }
    }


    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        initViews(context)
        afterInit()
    }

    /**
     * With a null context nothing is inflated, so every view field stays null and the later
     * null-safe calls do nothing.
     */
    private fun initViews(context: Context?) {
        if (context == null) return
        val view = LayoutInflater.from(context).inflate(R.layout.im_quick_reply_voice_custom_view, null, false)
        // The inflated root is added with full width and a fixed 45dp height, whatever the layout
        // file declares.
        addView(view, LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(45f))
        llUnselected = findViewById(R.id.ll_unselected)
        rlSelected = findViewById(R.id.rl_selected)
        feedVoiceSend = findViewById(R.id.feed_voice_send)
        quickReplyItemClose = findViewById(R.id.quick_reply_item_close)
        quickReplyItemExamine = findViewById(R.id.quick_reply_item_examine)
        timeText = findViewById(R.id.feed_voice_time)
        feedVoiceName = findViewById(R.id.feed_voice_name)
        playIcon = findViewById(R.id.feed_voice_icon)
        playIcon?.loadFromAssets("feed_voice_play_start.svga", 0, null, false)
        voicePlayView = findViewById(R.id.feed_voice_view)
        pitchIcon = findViewById(R.id.feed_voice_svga)
        pitchIcon?.loadFromAssets("feed_voice_pitch_play_v2.svga", Int.MAX_VALUE, null, false)
        voiceAudioPlayerManager = VoicePlayer()
        playIcon?.setOnClickListener {
            // Rapid repeat taps are dropped before any state changes.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            if (voiceAudioPlayerManager != null) {
                // If the player has stopped, the play view's status flag is cleared first, so
                // togglePlay works from the player's real state rather than a stale flag.
                if (!voiceAudioPlayerManager!!.isPlaying()) voicePlayView?.mVoicePlayStatus = false
            }
            voicePlayView?.togglePlay()
        }
    }

    /**
     * Only records the flag; unlike setOnSelected it leaves both panels as they are.
     */
    fun setOnClickSelected(selected: Boolean) {
        this.selected = selected
    }
    /**
     * The two panels are exclusive. Selected shows rlSelected and hides llUnselected, and the
     * reverse when not selected.
     */
    fun setOnSelected(selected: Boolean) {
        this.selected = selected
        llUnselected?.visibility = if (selected) GONE else VISIBLE
        rlSelected?.visibility = if (selected) VISIBLE else GONE
    }

    /**
     * Meant to be called again when the view is reused, because it resets the play view's state
     * and reattaches both listeners each time.
     */
    fun bindData(voiceFileGuid: String?, voiceFilePath: String?, duration: Int, source: String?, voice: String?, status: Int?) {
        this.source = source

        voicePlayView?.apply {
            setVoiceFileGuid(voiceFileGuid)
            setState(0)
            setOnVoiceAudioPlayManagerHolder(voicePlayListener)
            playViewStateListener = playViewListener
            // Duration is shown as given with a trailing ″ mark, e.g. 12 becomes "12″".
            timeText?.text =  "$duration″"
            feedVoiceName?.text = voice
            // Only status 0 hides the examine icon and shows send and close. Null or any other
            // value, e.g. 1, does the reverse.
            quickReplyItemExamine?.visibility = if(status != null && status == 0) View.GONE else View.VISIBLE
            feedVoiceSend?.visibility = if(status != null && status == 0) View.VISIBLE else View.GONE
            quickReplyItemClose?.visibility = if(status != null && status == 0) View.VISIBLE else View.GONE
        }

        // The listener is read at click time, so it may be assigned after binding. The path passed
        // on is the play view's current one, which stays null until a playback attempt has
        // resolved it.
        feedVoiceSend?.setOnClickListener {
            if(mQuickItemClickLisener!= null) {
                mQuickItemClickLisener?.onItemUpdate(it, duration.toFloat(), voicePlayView?.mVoiceFilePath, voiceFileGuid)
            }
        }
    }
    private fun afterInit() {

    }
}
