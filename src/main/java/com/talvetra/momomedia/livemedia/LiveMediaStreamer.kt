package com.talvetra.momomedia.livemedia

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.SurfaceView
import android.view.TextureView
import android.view.WindowManager

import com.talvetra.ijkConferenceStreamer
import com.talvetra.baseutil.ContextHolder
import com.talvetra.mediacore.audio.AudioVolumeWeight
import com.talvetra.mediacore.coninf.MRtcAudioHandler
import com.talvetra.mediacore.coninf.MRtcChannelHandler
import com.talvetra.mediacore.coninf.MRtcEventHandler
import com.talvetra.medialog.AdaptConfig
import com.talvetra.medialog.LogEvent
import com.talvetra.medialog.MediaLogManager
import com.talvetra.medialog.MediaLogUploader
import com.talvetra.momomediaext.LiveEngineVersion
import com.core.glcore.render.VideoChannelListener
import com.lanritia.linkcore.config.LinkConfig
import com.lanritia.linkcore.media.callback.ErrorConstant
import com.dorviria.pipline.log.ErrorClassifier
import com.dorviria.piplineext.AudioStats
import com.dorviria.piplineext.ExtEventListener
import com.dorviria.piplineext.PipelineEventListener
import com.dorviria.piplineext.VideoTextureViewListener
import com.dorviria.pub.rtc.engine.MediaEngine

import io.agora.rtc2.RtcEngine

import java.lang.reflect.Field

import tv.danmaku.ijk.media.player.OnPlayerStateCallback
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer

/**
 * Singleton bridge that owns at most one ijkConferenceStreamer and forwards every streamer, RTC
 * and pipeline callback to listener. All callbacks do nothing while listener is null.
 */
object LiveMediaStreamer : VideoChannelListener, MRtcAudioHandler, MRtcChannelHandler, MRtcEventHandler,
    ExtEventListener, VideoTextureViewListener, ijkMediaStreamer.OnErrorListener,
    ijkMediaStreamer.OnSurroundMusicStatusListener {
    var listener: LivePlayerControl? = null

    private var streamer: ijkConferenceStreamer? = null
    private var config: LogEvent? = null

    // 日志上传开始时转发给 listener
    private val mediaLogUploader = object : MediaLogUploader() {
        override fun onUploadStart(s1: String, s2: String, s3: String) {
            val b = listener
            b?.setAuth(s1, s2, s3)
        }
    }

    // 传入的 Activity 为空时使用，包装全局 Context
    private val activityWrapper: ActivityWrapper by lazy { ActivityWrapper(ContextHolder.sContext) }

    // ijkConferenceStreamer 中类型为 MediaEngine 的字段名，找不到时为空串
    private val fieldNameOfLinkMicPusherPipelineInMediaStreamer: String by lazy {
        var linkMicPusherFieldName = ""
        val fieldArray: Array<Field> = ijkConferenceStreamer::class.java.getDeclaredFields()
        for (field in fieldArray) {
            if (field.getType() == MediaEngine::class.java) {
                linkMicPusherFieldName = field.getName()
            }
        }
        linkMicPusherFieldName
    }

    // 通过反射写入 ijkConferenceStreamer 的私有字段，失败时忽略
    private fun setPrivateField(videoStreamer: ijkConferenceStreamer, fieldName: String, value: Any?) {
        try {
            val localField: Field = ijkConferenceStreamer::class.java.getDeclaredField(fieldName)
            localField.isAccessible = true
            localField.set(videoStreamer, value)
        } catch (localThrowable: Throwable) {
        }
    }

    /**
     * Reuses the existing LogEvent instance when there is one, so objects already holding it keep
     * the same reference. Signature and app key are set on both paths.
     */
    private fun updateConfig(channelKey: String?, streamToken: String?, userId: String?, signature: String?, appKey: String?) {
        if (config == null) {
            config = LogEvent(channelKey, streamToken, userId)
        } else {
            config?.setChannelKey(channelKey)
            config?.setStreamToken(streamToken)
            config?.setUserId(userId)
        }
        config?.setSignature(signature)
        config?.setAppKey(appKey)
    }

    /**
     * The log event is registered, and the engine version set, only when the session for
     * channelKey has no log event yet. Repeated calls for the same channel only update the fields.
     */
    fun configure(channelKey: String?, streamToken: String?, userId: String?, signature: String?, appKey: String?) {
        updateConfig(channelKey, streamToken, userId, signature, appKey)
        if (MediaLogManager.getInstance().getLogSession(channelKey)?.logEvent == null) {
            MediaLogManager.getInstance().addLogEvent(config)
            MediaLogManager.getInstance().setEngineVersion(LiveEngineVersion.getVersion())
        }
    }

    /**
     * Requires configure to run first so that config is non-null when the streamer is built or
     * re-pointed. Handlers are registered before the set calls that follow. Those calls go through
     * streamer, which is non-null by now.
     */
    private fun startConference(channelKey: String?, streamToken: String?, userId: String?, signature: String?, appKey: String?, activity: Activity, width: Int, height: Int) {
        configure(channelKey, streamToken, userId, signature, appKey)
        if (streamer == null) {
            streamer = ijkConferenceStreamer(activity, config)
        } else {
            streamer?.setLogEvent(config)
        }
        val logEvent = streamer?.getLogEvent()
        if (logEvent != null) {
            logEvent.setLogType(1)
            logEvent.setMediaUrl(LinkConfig.getInstance().getEffectiveMediaUrl())
            logEvent.setClientType(LinkConfig.getInstance().getClientType())
            logEvent.setDeviceId(LinkConfig.getInstance().getDeviceId())
        }
        AdaptConfig.getInstance().setNetEnabled(true)
        streamer?.setMediaLogUploader(LinkConfig.getInstance().getConnectTimeoutMs(), LinkConfig.getInstance().getMaxRetry(), mediaLogUploader)
        streamer?.addEventHandler(this)
        streamer?.addMRtcAudioHandler(this)
        streamer?.addMRtcChannelHandler(this)
        streamer?.setExtEventListener(this)
        streamer?.setOnErrorListener(this)
        streamer?.setOnSurroundMusicStatusListener(this)
        streamer?.setVideoChannelListener(this)
        this.muteAllRemoteAudio(false)
        // 400 and 3 are passed straight to the streamer's volume indication; the results arrive in
        // onAudioVolumeIndication.
        streamer?.enableAudioVolumeIndication(400, 3)
        AdaptConfig.getInstance().setScaleFactors(1, 90)
        this.setVideoEnabled(false)
        this.setAvFlag(2)
        streamer?.setExtEnabled(true)
        this.setSize(width, height)
        this.setVideoQuality(true)
    }

    /**
     * The first call builds the streamer through startConference, with width and height applied
     * only then. Later calls only refresh the log config, so new width and height are ignored
     * until releaseStreamer.
     */
    fun setupStreamer(activity: Activity?, width: Int, height: Int) {
        if (streamer == null) {
            startConference(
                LinkConfig.getInstance().getChannelKey(),
                LinkConfig.getInstance().getStreamToken(),
                LinkConfig.getInstance().getUserId(),
                LinkConfig.getInstance().getSignature(),
                LinkConfig.getInstance().getAppKey(), activity
                    ?: activityWrapper, width, height
            )
        } else {
            configure(
                LinkConfig.getInstance().getChannelKey(),
                LinkConfig.getInstance().getStreamToken(),
                LinkConfig.getInstance().getUserId(),
                LinkConfig.getInstance().getSignature(),
                LinkConfig.getInstance().getAppKey()
            )
            val logEvent = streamer?.getLogEvent()
            if (logEvent != null) {
                logEvent.setLogType(1)
                logEvent.setMediaUrl(LinkConfig.getInstance().getEffectiveMediaUrl())
                logEvent.setClientType(LinkConfig.getInstance().getClientType())
                logEvent.setDeviceId(LinkConfig.getInstance().getDeviceId())
            }
        }

        // Any role other than 1 in LinkConfig is sent to the streamer as 2.
        if (LinkConfig.getInstance().getRole() == 1) {
            streamer?.setRole(1)
        } else {
            streamer?.setRole(2)
        }

        streamer?.setHost(LinkConfig.getInstance().isAutoPublish())
        streamer?.setRoomMode(LinkConfig.getInstance().getOrientation(), LinkConfig.getInstance().isLocalMuted())

        streamer?.setPushType(LinkConfig.getInstance().getEffectivePushType())
        streamer?.setRtmpUrl(LinkConfig.getInstance().getEffectiveRtmpUrl())

        streamer?.setChannalName(LinkConfig.getInstance().getEffectiveMediaUrl())

        streamer?.setChannelkey(LinkConfig.getInstance().getEffectiveRtcUrl())

        streamer?.setUserSig(LinkConfig.getInstance().getEffectiveRtcUrl())

        streamer?.setUserID(LinkConfig.getInstance().getUserId().toInt())

        streamer?.enableConfLog(LinkConfig.getInstance().isHideLocalVideo(), LinkConfig.getInstance().getExtraParams())
        startRecording()
    }

    /**
     * Repeats the routing part of setupStreamer on an existing streamer. Does nothing on the
     * streamer when none exists.
     */
    fun refreshConfig() {
        val logEvent = streamer?.getLogEvent()
        logEvent?.setMediaUrl(LinkConfig.getInstance().getEffectiveMediaUrl())

        if (LinkConfig.getInstance().getRole() == 1) {
            streamer?.setRole(1)
        } else {
            streamer?.setRole(2)
        }

        streamer?.setHost(LinkConfig.getInstance().isAutoPublish())
        streamer?.setRoomMode(LinkConfig.getInstance().getOrientation(), LinkConfig.getInstance().isLocalMuted())

        streamer?.setPushType(LinkConfig.getInstance().getEffectivePushType())
        streamer?.setRtmpUrl(LinkConfig.getInstance().getEffectiveRtmpUrl())

        streamer?.setChannalName(LinkConfig.getInstance().getEffectiveMediaUrl())

        streamer?.setChannelkey(LinkConfig.getInstance().getEffectiveRtcUrl())

        streamer?.setUserSig(LinkConfig.getInstance().getEffectiveRtcUrl())

        streamer?.setUserID(LinkConfig.getInstance().getUserId().toInt())
        startRecording()
    }

    /**
     * Returns -1 when there is no streamer; otherwise returns the streamer's own result.
     */
    fun changeRole(role: Int): Int {
        return if (streamer != null) streamer!!.changeRole(role) else -1
    }

    /**
     * Returns the negative changeRole result unchanged, 0 on success, or -2 if anything throws.
     * LinkConfig's role is updated only after changeRole succeeds, so a failed switch leaves it as
     * it was.
     */
    fun startPublishing(): Int {
        try {
            var result = changeRole(2)
            if (result < 0) return result
            LinkConfig.getInstance().setRole(2)
            // Camera and surround music are paused, then the camera is stopped, before the stream
            // is reported open.
            pauseCamera()
            pauseSurroundMusic()
            stopCamera()
            if (listener != null) listener!!.openStream(LinkConfig.getInstance().getEffectiveMediaUrl(), LinkConfig.getInstance().getToken().toLong(), 0)
            return 0
        } catch (e: Throwable) {
            return -2
        }
    }

    // 非音频模式且有 userData 时先开始预览，再切换为角色 1
    fun startSession() {
        try {
            if (!LinkConfig.getInstance().isAudio()) {
                if (LinkConfig.getInstance().getUserData() != null) {
                    if (!TextUtils.isEmpty(LinkConfig.getInstance().getExtraConfig())) {
                        // With userData but no extra config, nothing is previewed.
                        startPreview(LinkConfig.getInstance().getExtraConfig(), LinkConfig.getInstance().getUserData())
                    } else {
                        noOp(LinkConfig.getInstance().getUserData())
                    }
                }
            }
            // Recording resumes before the role change, so it resumes even when changeRole later
            // fails.
            resumeRecording()
            val result = changeRole(1)
            if (result < 0) return
            LinkConfig.getInstance().setRole(1)
            if (listener != null) listener!!.openStream(LinkConfig.getInstance().getEffectiveMediaUrl(), LinkConfig.getInstance().getToken().toLong(), 0)
        } catch (e: Throwable) {
        }
    }

    fun noOp(o: Any?) {}

    fun setSize(width: Int, height: Int) {
        streamer?.setVideoSize(width, height)
    }

    fun setVideoEnabled(enabled: Boolean) {
        streamer?.enableVideo(enabled)
    }

    fun setAvFlag(flag: Int) {
        streamer?.setAvFlag(flag)
    }

    fun setSlaveVolume(level: Float) {
        if (streamer != null) {
            streamer!!.setSlaveAudioLevel(level)
        }
    }

    fun setSlaveAudioLevel(level: Float) {
        if (streamer != null) {
            streamer!!.setSlaveAudioLevel(level)
        }
    }

    fun setMasterVolume(level: Float) {
        if (streamer != null) {
            streamer!!.setMasterAudioLevel(level)
        }
    }

    fun muteLocalAudio(muted: Boolean) {
        if (streamer != null) {
            streamer!!.muteLocalAudioStreamEx(muted)
        }
    }

    fun muteRemoteAudio(uid: Long, muted: Boolean) {
        if (streamer != null) {
            streamer!!.muteRemoteAudioStream(uid, muted)
        }
    }

    fun muteLocalVideo(muted: Boolean) {
        if (streamer != null) {
            streamer!!.muteLocalVideoStream(muted)
        }
    }

    fun muteAllRemoteAudio(muted: Boolean) {
        if (streamer != null) {
            streamer!!.muteAllRemoteAudioStream(muted)
        }
    }

    fun setSpeakerphone(enabled: Boolean) {
        if (streamer != null) {
            streamer!!.setEnableSpeakerphone(enabled)
        }
    }

    fun startRecording() {
        if (streamer != null) {
            streamer!!.startRecording()
        }
    }

    fun resumeRecording() {
        if (streamer != null) {
            streamer!!.resumeRecording()
        }
    }

    /**
     * Camera and surround music are stopped first, even when there is no streamer.
     */
    fun pauseRecording() {
        stopCamera()
        pauseSurroundMusic()
        if (streamer != null) {
            streamer!!.pauseRecording()
        }
    }

    fun stopRecording() {
        if (streamer != null) {
            streamer!!.stopRecording()
        }
    }

    /**
     * The music set ahead of playing; startSurroundMusic plays it when it is given no path.
     */
    private var musicUrl: String? = null

    fun setMusicUrl(url: String?) {
        musicUrl = url
    }

    fun startSurroundMusic(path: String?) {
        if (streamer != null) {
            // The flags and the trailing 1 are passed unchanged to startSurroundMusicEx for every
            // path.
            streamer!!.startSurroundMusicEx(path ?: musicUrl, false, false, 1)
        }
    }

    fun stopSurroundMusic() {
        if (streamer != null) {
            streamer!!.stopSurroundMusic()
        }
    }

    fun pauseSurroundMusic() {
        if (streamer != null) {
            streamer!!.pauseSurroundMusic()
        }
    }

    fun resumeSurroundMusic() {
        if (streamer != null) {
            streamer!!.resumeSurroundMusic()
        }
    }

    fun seekSurroundMusic(position: Long) {
        if (streamer != null) {
            streamer!!.seekSurroundMusic(position)
        }
    }

    fun getSurroundMusicPosition(): Long {
        // Returns 0 when there is no streamer, which cannot be told apart from a real position of
        // 0.
        return if (streamer != null) streamer!!.getSurroundMusicPos() else 0
    }

    fun startPreview(previewSurface: String?, Params: Any?) {
        // Video settings are pushed before the preview starts, so the preview is built with them.
        applyVideoConfig()
        streamer?.startPreview(previewSurface, Params)
    }

    fun pauseCamera() {
        if (streamer != null) {
            streamer!!.pauseCamera()
        }
    }

    fun adjustAudioEffect(effect: Int) {
        if (streamer != null) {
            // An effect of 0 also turns the effect off; any other value turns it on.
            streamer!!.adjustAef(effect, effect != 0)
        }
    }

    fun setAudioEffectMode(mode: Int) {
        if (streamer != null) {
            streamer!!.setAudioEffectMode(mode)
        }
    }

    fun stopCamera() {
        if (streamer != null) {
            streamer!!.stopCamera()
        }
    }

    fun resumeCamera() {
        if (streamer != null) {
            streamer!!.resumeCamera()
        }
    }

    fun switchCamera() {
        if (streamer != null) {
            streamer!!.switchCamera()
        }
    }

    fun setRenderView(renderView: Any?) {
        // A null view is ignored rather than cleared on the streamer.
        if (renderView != null) {
            streamer?.setRenderView(renderView)
        }
    }

    fun stopRenderer() {
        if (streamer != null) {
            streamer!!.stopRenderer()
        }
    }

    fun setSurface(surface: Any?) {
        if (streamer != null) {
            // Written by reflection; a failed write is silently ignored.
            setPrivateField(streamer!!, "mSurface", surface)
        }
    }

    fun getPlaybackPosition(): Long {
        return if (streamer != null) streamer!!.getPlaybackPosition() else 0
    }

    fun getExternFileDuration(): Long {
        return if (streamer != null) streamer!!.getExternFileDuration() else 0
    }

    fun openAudioTracks(open: Boolean) {
        if (streamer != null) {
            streamer!!.openAudioTracks(open)
        }
    }

    fun setAudioTrackIndex(index: Int) {
        if (streamer != null) {
            streamer!!.setAudioTrackIndex(index)
        }
    }

    fun setPlayerStateCallback(callback: OnPlayerStateCallback?) {
        if (streamer != null) {
            streamer!!.setPlayerStateCallback(callback)
        }
    }

    fun setDelay(delay: Long) {
        if (streamer != null) {
            streamer!!.setDelay(delay)
        }
    }

    fun setVoiceBackwardsEnabled(enabled: Boolean) {
        if (streamer != null) {
            streamer!!.setVoicebackwardsEnable(enabled)
        }
    }

    private fun applyVideoConfig() {
        if (streamer != null) {
            streamer!!.setPreviewSize(LinkConfig.getInstance().getPreviewWidth(), LinkConfig.getInstance().getPreviewHeight())
            streamer!!.setEncoderSize(LinkConfig.getInstance().getWidth(), LinkConfig.getInstance().getHeight())
            // These two private fields are written by reflection and fail silently like every
            // setPrivateField call.
            setPrivateField(streamer!!, "mVideoWidth", LinkConfig.getInstance().getFrameHeight())
            setPrivateField(streamer!!, "mVideoHeight", LinkConfig.getInstance().getFrameWidth())
            val aef = streamer!!.getPipelineExtConfig()
            // The same pipeline ext config is read twice. Either assignment is skipped if it
            // returns null.
            aef?.encodeHeight = LinkConfig.getInstance().getEncodeHeight()
            streamer!!.getPipelineExtConfig()?.encodeWidth = LinkConfig.getInstance().getEncodeWidth()
            // The frame rate of 15, the 2 audio channels and the 44100 Hz sample rate are fixed
            // here and are not taken from LinkConfig.
            streamer!!.setVideoCodeFrameRate(15)
            streamer!!.setVideoEncodingBitRate(LinkConfig.getInstance().getBitrate())
            streamer!!.setAudioChannelNum(2)
            streamer!!.setAudioSampleRate(44100)
        }
    }

    fun resetSabineEffect() {
        if (streamer != null) {
            streamer!!.SabineEffectReset()
        }
    }

    /**
     * Null or empty input does nothing. Each entry must hold at least three elements, in the types
     * Int, Int, Float; otherwise the cast or the index throws.
     */
    fun setSabineEffects(effects: List<Array<Any?>>?) {
        if (effects != null && effects.isNotEmpty()) {
            val iterator = effects.iterator()
            while (iterator.hasNext()) {
                // Entries are still iterated and cast when there is no streamer; only the set call
                // is skipped.
                val effect = iterator.next() as Array<*>
                if (streamer != null) {
                    streamer!!.SabineEffectSet(effect[0] as Int, effect[1] as Int, effect[2] as Float)
                }
            }
        }
    }

    fun setVideoQuality(enabled: Boolean) {
        val engine = mediaEngine
        engine?.setVideoQualityParameters(enabled)
    }

    fun setSessionId(sessionId: String?) {
        if (streamer != null) {
            streamer!!.setSessionId(sessionId)
        }
    }

    fun setVideoLayout(layoutType: Int, layoutId: String?, position: Int, x: Double, y: Double, enabled: Boolean, scale: Double) {
        if (streamer != null) {
            streamer!!.setVideoLayout(layoutType, layoutId, position, x, y, enabled, scale)
        }
    }

    fun setCaptureMode(mode: Int) {
        if (streamer != null) {
            streamer!!.setCaptureMode(mode)
        }
    }

    /**
     * Null whenever mediaEngine is null, so callers like setVideoQuality and setEngineParameters
     * silently do nothing before setupStreamer or after releaseStreamer.
     */
    private val rtcEngine: RtcEngine?
        private get() {
            val engine = mediaEngine
            return engine?.getRtcEngine()
        }

    /**
     * Parameters are applied one at a time in the given order, nulls included. Nothing is applied
     * without an engine.
     */
    fun setEngineParameters(vararg parameters: String?) {
        val engine = rtcEngine
        if (engine != null) {
            val n = parameters.size
            var i = 0
            while (i < n) {
                val parameter = parameters[i]
                engine.setParameters(parameter)
                i++
            }
        }
    }

    fun setDefaultAudioRouteToSpeakerphone(enabled: Boolean) {
        if (streamer != null) {
            streamer!!.setDefaultAudioRoutetoSpeakerphone(enabled)
        }
    }

    fun updateChannelKey(channelKey: String?) {
        if (streamer != null) {
            streamer!!.updateChannelkey(channelKey)
        }
    }

    fun endRecording() {
        if (streamer != null) {
            streamer!!.stopRecording()
        }
    }

    /**
     * Clearing listener means later callbacks reach no one. config is kept, so the next
     * setupStreamer builds a new streamer around the same LogEvent.
     */
    fun releaseStreamer() {
        streamer?.release()
        streamer = null
        listener = null
    }

    // 通过反射取出 ijkConferenceStreamer 内部的 MediaEngine
    private val mediaEngine: MediaEngine?
        private get() {
            var engine: MediaEngine? = null
            streamer?.let { streamer ->
                if (!TextUtils.isEmpty(fieldNameOfLinkMicPusherPipelineInMediaStreamer)) {
                    val streamerClass: Class<*> = ijkConferenceStreamer::class.java
                    val fieldField: Field = streamerClass.getDeclaredField(fieldNameOfLinkMicPusherPipelineInMediaStreamer)
                    fieldField.setAccessible(true)
                    val fieldValue = fieldField.get(streamer)
                    engine = if (fieldValue is MediaEngine) fieldValue else null
                }
            }
            return engine
        }

    // 把所有 Context 相关调用转给被包装的 Context
    class ActivityWrapper : Activity {
        private val context: Context

        constructor(context: Context) : super() {
            this.context = context
        }

        override fun getApplicationContext(): Context {
            return context
        }

        override fun getBaseContext(): Context {
            return context
        }

        override fun getResources(): Resources {
            return context.resources
        }

        override fun getSystemService(name: String): Any {
            return context.getSystemService(name)
        }

        override fun getWindowManager(): WindowManager {
            return context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
    }

    override fun onTextureViewReady(uid: Long, textureView: TextureView?, width: Int, height: Int) {
        // listener is read once into a local so that a concurrent releaseStreamer cannot null it
        // between the check and the call.
        val b = listener
        b?.setTextureView(uid, textureView, width, height)
    }

    override fun onUserStateChanged(uid: Long, state: Int) {
        val b = listener
        b?.seekTo(uid, state)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Long, elapsed: Int) {
        // Reached both from the RTC callback and from startPublishing and startSession after a
        // role change.
        if (listener != null) listener!!.openStream(channel, uid, elapsed)
    }

    override fun onJoinChannelfail(channel: String?, uid: Long, elapsed: Int) {
        if (listener != null) listener!!.sendEvent(channel, uid, elapsed)
    }

    override fun onRequestChannelKey() {
        if (listener != null) listener!!.start()
    }

    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
        if (listener != null) listener!!.sendData(uid, streamId, data)
    }

    override fun onStreamMessageError(uid: Int, streamId: Int, error: Int, missed: Int, cached: Int) {
        if (listener != null) listener!!.setCropRegion(uid, streamId, error, missed, cached)
    }

    override fun onAudioVolumeIndication(speakers: Array<AudioVolumeWeight?>?, totalVolume: Int) {
        if (listener != null) listener!!.setAudioVolumeWeights(speakers, totalVolume)
    }

    override fun onAudioStats(audioStats: AudioStats?) {
        val b = listener
        b?.setStatusListener(audioStats)
    }

    override fun onPipelineEvent(event: PipelineEventListener?) {
        if (listener != null) listener!!.setEventListener(event)
    }

    /**
     * Only categories 1 to 5 are reported. Category 1 is forwarded only when extra is 10, and
     * every other code is dropped.
     */
    override fun onError(streamer: ijkMediaStreamer?, what: Int, extra: Int) {
        when (ErrorClassifier.classify(what, extra)) {
            1 -> {
                if (extra == 10) {
                    listener?.setStreamerOption(streamer, ErrorConstant.NETWORK.code(), ErrorConstant.NETWORK.msg())
                }
            }
            2 -> listener?.setStreamerOption(streamer, ErrorConstant.CAMERA.code(), ErrorConstant.CAMERA.msg())
            3 -> listener?.setStreamerOption(streamer, ErrorConstant.AUDIO.code(), ErrorConstant.AUDIO.msg())
            4 -> listener?.setStreamerOption(streamer, ErrorConstant.VIDEO_CODEC.code(), ErrorConstant.VIDEO_CODEC.msg())
            5 -> listener?.setStreamerOption(streamer, ErrorConstant.AUDIO_CODEC.code(), ErrorConstant.AUDIO_CODEC.msg())
        }
    }

    override fun OnSurroundMusicStatus(streamer: ijkMediaStreamer?, status: Int, extra: Int) {
        val b = listener
        b?.attachStreamer(streamer, status, extra)
    }

    override fun onSurfaceViewReady(uid: Long, surfaceView: SurfaceView?, width: Int, height: Int) {
        if (listener != null) listener!!.setSurfaceView(uid, surfaceView, width, height)
    }

    override fun onFirstRemoteVideoDecoded(uid: Long, width: Int, height: Int, elapsed: Int) {
        if (listener != null) listener!!.setDisplayArea(uid, width, height, elapsed)
    }

    override fun onUserOffline(uid: Long, reason: Int) {
        if (listener != null) listener!!.setProgress(uid, reason)
    }

    override fun onConnectionLost() {
        if (listener != null) listener!!.stop()
    }

    override fun onAudioMixingFinished() {
        if (listener != null) listener!!.release()
    }

    override fun onWarning(warn: Int) {
        if (listener != null) listener!!.setBitrate(warn)
    }

    override fun onUserMuteVideo(uid: Int, muted: Boolean) {
        if (listener != null) listener!!.setMute(uid, muted)
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        if (listener != null) listener!!.setOption(uid, muted)
    }

    override fun onError(err: Int) {
        if (listener != null) listener!!.setPlaybackSpeed(err)
    }
}
