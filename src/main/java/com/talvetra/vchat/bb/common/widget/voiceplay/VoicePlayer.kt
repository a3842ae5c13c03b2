/*
 * Wraps the shared Opus playback utility. play() stops whatever is sounding, routes output to the
 * loudspeaker or earpiece by stream type, records the path and starts playback. The utility then
 * reports back through the PlayListener overrides, and each callback is ignored unless its path is
 * contained in the path last passed to play(). Matching callbacks update the playing flag, take or
 * drop audio focus, and fan out to the registered PlayerListeners under the object lock. Call
 * release() when done, because the constructor registers this object with the utility.
 */
package com.talvetra.vchat.bb.common.widget.voiceplay

import android.content.Context
import android.media.AudioManager
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import java.util.ArrayList

class VoicePlayer : OpusAudioPlayUtil.PlayListener {
    /**
     * Events of the shared player, each with the path played and the tag it was started with.
     */
    interface PlayerListener {
        fun onPrepare(path: String?, tag: String?)
        fun onProgress(path: String?, tag: String?, position: Long, duration: Long)
        fun onStatus(streamType: Int, tag: String?)
        fun onError(what: Int, path: String?, tag: String?)
        fun onStart(path: String?, tag: String?)
        fun onCompletion(path: String?, tag: String?)
        fun onFinish(path: String?, tag: String?)
        fun onStop(path: String?, tag: String?)
    }

    /**
     * Set true by play() and by a matching start callback. Cleared by matching stop, completion,
     * finish and error callbacks and by resetState; progress callbacks leave it unchanged.
     */
    private var playing: Boolean = false
    /**
     * Kept after stop() and resetState, so callbacks still arriving for the last file keep passing
     * the path filter until play() replaces it.
     */
    private var currentFilePath: String? = null
    private var streamType = AudioManager.STREAM_MUSIC
    private var currentTag: String? = null
    /**
     * Passed to the play-logging service both when playback starts and when state is reset.
     */
    private var gioTag: String? = null
    private var audioManager: AudioManager? = null
    /**
     * Guarded by the object lock through the synchronized methods; addListener keeps entries
     * unique, so a listener added twice is notified once.
     */
    private val listeners: MutableList<PlayerListener> = ArrayList()
    /**
     * One instance is kept so that abandonAudioFocus in onFinish releases the same request made in
     * onStart.
     */
    private val focusChangeListener: AudioManager.OnAudioFocusChangeListener
    fun setGioTag(tag: String?) {
        gioTag = tag
    }

    @Synchronized
    fun addListener(listener: PlayerListener) {
        if (listeners.contains(listener)) {
            return
        } else {
            listeners.add(listener)
        }
    }

    @Synchronized
    fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    @Synchronized
    fun clearListeners() {
        listeners.clear()
    }

    @Synchronized
    private fun notifyStarted(tag: String) {
        for (listener in listeners) {
            listener.onStart(tag, OpusAudioPlayUtil.getCurrentPath())
        }
    }

    @Synchronized
    private fun notifyPaused(tag: String) {
        for (listener in listeners) {
            listener.onStop(tag, OpusAudioPlayUtil.getCurrentPath())
        }
    }

    @Synchronized
    private fun notifyStopped(tag: String) {
        for (listener in listeners) {
            listener.onCompletion(tag, OpusAudioPlayUtil.getCurrentPath())
        }
    }

    @Synchronized
    private fun notifyCompleted(tag: String) {
        for (listener in listeners) {
            listener.onFinish(tag, OpusAudioPlayUtil.getCurrentPath())
        }
    }

    @Synchronized
    private fun notifyBuffering(tag: String, buffering: Int) {
        for (listener in listeners) {
            listener.onError(buffering, tag, OpusAudioPlayUtil.getCurrentPath())
        }
    }

    @Synchronized
    private fun notifyProgress(tag: String, duration: Long, position: Long) {
        val size = listeners.size
        for (i in 0 until size) {
            listeners[i].onProgress(tag, OpusAudioPlayUtil.getCurrentPath(), duration, position)
        }
    }

    /**
     * Used by stop() and release(); it neither clears currentFilePath nor notifies listeners.
     */
    private fun resetState(tag: String?) {
        ServiceManager.gioLogService?.logVoicePlay(false, gioTag)
        OpusAudioPlayUtil.stopAudio(tag)
        currentTag = null
        playing = false
    }

    @Synchronized
    private fun notifyPrepared(tag: String) {
        for (listener in listeners) {
            listener.onPrepare(tag, OpusAudioPlayUtil.getCurrentPath())
            listener.onStatus(streamType, OpusAudioPlayUtil.getCurrentPath())
        }
    }

    fun play(filePath: String?, tag: String?) {
        // A null path returns at once, without stopping current playback or logging.
        if (filePath == null) {
            return
        } else {
            ServiceManager.gioLogService?.logVoicePlay(true, gioTag)
            // Stops any earlier playback before the new one starts, so only one file sounds at a
            // time.
            OpusAudioPlayUtil.stopAudio(null)
            OpusAudioPlayUtil.setCurrentPath(tag)
            notifyPrepared(filePath)
            audioManager?.setMode(AudioManager.MODE_NORMAL)
            // With the default STREAM_MUSIC, output goes to the loudspeaker; only
            // STREAM_VOICE_CALL turns the speaker off for earpiece playback.
            if (streamType != AudioManager.STREAM_VOICE_CALL) {
                if (audioManager != null && !audioManager!!.isSpeakerphoneOn) {
                    audioManager?.setSpeakerphoneOn(true)
                }
            } else {
                if (audioManager != null && audioManager!!.isSpeakerphoneOn) {
                    audioManager?.setSpeakerphoneOn(false)
                }
            }
            // Assigned before playAudio so that callbacks fired while playback begins already pass
            // the path filter.
            currentFilePath = filePath
            OpusAudioPlayUtil.playAudio(filePath, streamType)
            currentTag = tag
            playing = true
        }
    }

    /**
     * The path doubles as the tag.
     */
    fun play(filePath: String?) {
        play(filePath, filePath)
    }

    fun stop() {
        resetState(null)
    }

    fun isPlaying(): Boolean {
        return playing
    }

    fun getCurrentTag(): String? {
        return currentTag
    }

    override fun onStart(filePath: String) {
        // contains is a substring test: with current path /v/a.opus, an event for a.opus matches,
        // while one for b.opus is dropped.
        if (currentFilePath != null && currentFilePath!!.contains(filePath)) {
            playing = true
            // Focus is requested only once playback actually starts, on the same stream type used
            // for output.
            audioManager?.requestAudioFocus(focusChangeListener, streamType, AudioManager.AUDIOFOCUS_GAIN)
            notifyStarted(filePath)
        }
    }

    override fun onStop(filePath: String) {
        if (currentFilePath != null && currentFilePath!!.contains(filePath)) {
            playing = false
            notifyPaused(filePath)
        }
    }

    override fun onFinish(filePath: String) {
        if (currentFilePath != null && currentFilePath!!.contains(filePath)) {
            playing = false
            // Focus is given up only here; stop, completion and error callbacks keep it.
            audioManager?.abandonAudioFocus(focusChangeListener)
            notifyCompleted(filePath)
        }
    }

    override fun onComplete(filePath: String) {
        if (currentFilePath != null && currentFilePath!!.contains(filePath)) {
            playing = false
            notifyStopped(filePath)
        }
    }

    override fun onError(filePath: String, buffering: Int) {
        if (currentFilePath != null && currentFilePath!!.contains(filePath)) {
            playing = false
            notifyBuffering(filePath, buffering)
        }
    }

    override fun onProgress(filePath: String, duration: Long, position: Long) {
        if (currentFilePath != null && currentFilePath!!.contains(filePath)) {
            notifyProgress(filePath, duration, position)
        }
    }

    /**
     * Nulls the audio manager first, so any later callbacks skip the focus calls. It then stops
     * playback and unregisters from the utility.
     */
    fun release() {
        audioManager = null
        resetState(currentFilePath)
        OpusAudioPlayUtil.removeListener(this)
    }

    /**
     * Registers with the utility at construction, so every instance stays subscribed until
     * release() is called.
     */
    init {
        audioManager = AppEnvironment.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        OpusAudioPlayUtil.addListener(this)
        // Audio focus changes are ignored
        focusChangeListener = AudioManager.OnAudioFocusChangeListener { }
    }
}
