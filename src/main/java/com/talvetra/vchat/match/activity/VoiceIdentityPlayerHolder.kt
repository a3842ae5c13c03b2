/*
 * Gives a voice play-control view its player by fetching the one held by the record activity
 * passed in, with looping ignored and auto-play always off.
 */
package com.talvetra.vchat.match.activity

import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class VoiceIdentityPlayerHolder(activity: VoiceIdentityRecordActivity) : VoicePlayControlView.VoiceAudioPlayManagerHolder {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val activity: VoiceIdentityRecordActivity


    init {
        this.activity = activity
    }

    /**
     * Looping requests are dropped, so any looping value from the caller has no effect here.
     */
    override fun setLooping(looping: Boolean) {}

    override fun isAutoPlay(): Boolean {
        return false
    }

    override fun getVoicePlayer(): VoicePlayer {
        // When PatchProxy marks this result as supported, that object is returned and the activity
        // is not consulted.
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 26538, arrayOf<Class<*>>(), VoicePlayer::class.java)
        if (result.isSupported) {
            return result.result as VoicePlayer
        } else {
            // The double-bang throws a NullPointerException if the activity's static accessor has
            // no player yet.
            return VoiceIdentityRecordActivity.getVoicePlayerStatic(activity)!!
        }
    }
}
