package com.talvetra.vchat.match.customview

import android.content.Context
import android.util.AttributeSet
import com.talvetra.vchat.bb.common.widget.ProfileVoicePlayView

/**
 * 交友卡片上的声音按钮：播放卡片用户的声音，并以行内唯一的标识区分同一条声音在不同行的播放。
 */
class VoiceFirendView(context: Context, attrs: AttributeSet?) : ProfileVoicePlayView(context, attrs) {

    /** The row's own playback id (the adapter passes "position_sonicId"), so rows sharing a voice play apart. */
    fun setVoiceUUID(uuid: String?) {
        // The index is always 0 because the row's position is already part of the uuid.
        setSonicIdWithIndex(uuid, 0)
    }

    /** Starts the voice, or stops it when it is playing. */
    fun togglePlayback() {
        playOrStopVoice()
    }
}
