/*
 * Adapts the activity for VoicePlayControlView: it hands out the activity's VoicePlayer, asserting
 * it is non-null, always reports not playing and ignores setPlaying.
 */
package com.talvetra.vchat.match.activity

import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer

class AccompanyVoiceAudioPlayManagerHolder(private val activity: AccompanyPlayerActivity) : VoicePlayControlView.VoiceAudioPlayManagerHolder {

    override fun getVoicePlayer(): VoicePlayer {
        return AccompanyPlayerActivity.getVoicePlayer(activity)!!
    }

    override fun setPlaying(isPlayingPref: Boolean) {}

    override fun isPlaying(): Boolean {
        return false
    }
}
