/*
 * Shows a tappable voice-clip chip for a recommended user, whose background, play/pause icon and
 * time label follow playback driven by a VoicePlayWidgetHelper. A tap, a window attach or any
 * helper callback ends in updateView, which rebuilds the look from the female flag, the helper's
 * playing state and the stored duration and label. The play method must run before a tap has
 * anything to play, since it stores the label data and hands the URL to the helper. Taps are
 * refused while a room floating window is showing.
 */
package com.talvetra.vchat.match.widget


import com.talvetra.vchat.match.R
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.vchat.bb.common.service.RoomFloatingWindowHelperService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayWidgetHelper
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayWidgetHelper.PlayerHolder
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayWidgetHelper.ProgressListener
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.HomePlayLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class MatchNewRecommendPlayVoiceLayout(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet), ProgressListener {

    private var playIcon: ImageView? = null
    private var timeView: TextView? = null
    var female = false
    var userId: String? = null
    private var duration:Int = 0
    /**
     * Created on first access. Registering this view as progressListener routes the helper's
     * start, stop, complete and progress callbacks back into this class.
     */
    private val voicePlayHelper by lazy {
        VoicePlayWidgetHelper().apply {
            progressListener = this@MatchNewRecommendPlayVoiceLayout
        }
    }

    /**
     * Starts as an empty string, so the idle label shows the duration until play supplies a record
     * id.
     */
    private var playLabel:String?=""

    /**
     * Toggles only when the helper reports it is playing, so calling this while idle leaves
     * playback alone.
     */
    fun stopIfPlaying() {
        if (voicePlayHelper.isPlaying) {
            voicePlayHelper.togglePlay()
        }
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        playIcon = findViewById(R.id.recommend_party_room_voice_play_icon)
        timeView = findViewById(R.id.recommend_party_room_voice_play_time)
        // Order matters: repeated taps are filtered first, then the room check runs, and only then
        // does playback toggle, so a blocked tap never changes state or logs.
        setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // Playback is not allowed while a room is still open
            val floatingWindowHelperService: RoomFloatingWindowHelperService? = ServiceManager.roomFloatingWindowHelperService
            // Both the service-based window and the FloatingWindowHelper window are checked; the
            // service may be null, and in that case only the second check applies.
            if (floatingWindowHelperService?.isFloatingWindowShowing == true || FloatingWindowHelper.getInstance().isFloatShowing){
                ToastUtil.showToast("需要先退出房间，才能使用该功能")
                return@setOnClickListener
            }
            voicePlayHelper.togglePlay()
            // Reads isPlaying back from the helper after toggling instead of assuming the state
            // flipped, so the UI matches what the helper reports.
            updateView(voicePlayHelper.isPlaying)
            // The click is logged only when userId has been set.
            userId?.let {
                HomePlayLog.INSTANCE.logHomePlayListVoiceClick(it)
            }
        }
    }

    /**
     * Stores the label data before starting, so every later updateView shows this clip's text;
     * play does not redraw the view itself.
     */
    fun play(screenId:Int, pageName:String?, voiceUrl: String?, isSelfVoice: Int,recordId:String?, playerHolder: PlayerHolder?, autoPlay: Boolean = false, forceFullScreen: Boolean = false, checkPlayerHolder: Boolean = true) {
        // The value passed as isSelfVoice is kept as duration, which the idle label prints as
        // seconds.
        this.duration = isSelfVoice
        this.playLabel = recordId
        voicePlayHelper.startPlay(screenId, pageName, UrlUtil.getSonicTherapistAudioUrl(voiceUrl), playerHolder, autoPlay, forceFullScreen, checkPlayerHolder)
    }

    /* 更新美化UI
    */
    private fun updateView(isPlaying: Boolean) {
        // Both branches set the same gender-based backgrounds; only the icon image differs, and
        // only the idle branch rewrites the time label.
        if (isPlaying) {
            if (female) {
                setBackgroundResource(R.drawable.match_item_new_recommend_play_voice_female_bg)
                playIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_female_icon_bg)
            } else {
                setBackgroundResource(R.drawable.match_item_new_recommend_play_voice_male_bg)
                playIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_male_icon_bg)
            }
            playIcon?.setImageResource(R.drawable.match_item_recommend_play_voice_playing_icon)
        } else {
            if (female) {
                setBackgroundResource(R.drawable.match_item_new_recommend_play_voice_female_bg)
                playIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_female_icon_bg)
            } else {
                setBackgroundResource(R.drawable.match_item_new_recommend_play_voice_male_bg)
                playIcon?.setBackgroundResource(R.drawable.match_item_recommend_play_voice_male_icon_bg)
            }
            playIcon?.setImageResource(R.drawable.match_item_recommend_play_voice_pause_icon)
            // With an empty playLabel and duration 12 the label is "12''"; a label "abcdef" shows
            // its last three characters "def", and one of three or fewer characters is shown
            // unchanged.
            timeView?.text = if (StringUtil.isEmpty(playLabel)) "${duration}''" else playLabel?.let {
                if (it.length>3){
                    it.substring(it.length-3,it.length)
                } else {
                    playLabel
                }
            }
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped in the layout editor preview, where no player helper should run.
        if (!isInEditMode) {
            // Lets the helper restore its state first, so the following updateView redraws from
            // the current isPlaying value.
            voicePlayHelper.onAttachedToWindow()
            updateView(voicePlayHelper.isPlaying)
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isInEditMode) {
            // Releases the helper whenever the view leaves the window, for example when a list
            // recycles it. Any playback tied to this view ends here.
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

    /**
     * Lets the helper ask whether this view is still attached before it reports back.
     */
    override fun isAttached() = isAttachedToWindow

    override fun onProgressChanged(progress: Float, remainingTime: Long) {
        // UI updates must run on the main thread, so callbacks from other threads are re-posted to
        // the view's queue with the same logic. A remainingTime of 0 or more updates the seconds
        // label. A negative value together with progress 0 resets the idle look. A negative value
        // with any other progress changes nothing.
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
