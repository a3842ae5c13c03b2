/*
 * Returns an emotion row to its still state when its PAG animation ends. It clears the emotion's
 * isPlaying flag, hides the animated view, shows the still image and restores the play icon. Only
 * the end callback does anything; start, cancel, repeat and update are empty.
 */
package com.talvetra.vchat.module_room.emotion.adapter

import android.view.View
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.emotion.adapter.EmotionAdapter.Companion.EmotionViewHolder
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import org.libpag.PAGView

class PagAnimationListener(private val info: RoomEmotionInfo, private val holder: EmotionViewHolder) :
    PAGView.PAGViewListener {
    override fun onAnimationStart(view: PAGView?) {

    }

    override fun onAnimationEnd(view: PAGView?) {
        // stopIfCurrent is only called when the view is the audio-capable subclass.
        if (view is MomoPagAudioViewV2) {
            view.stopIfCurrent(view)
        }
        // With the flag cleared, the next bind of this emotion shows the still image rather than
        // restarting the animation.
        info.isPlaying = false
        holder.pagView.visibility = View.GONE
        holder.emotionImage.visibility = View.VISIBLE
        holder.playImage.setImageResource(R.drawable.icon_emotion_dynamic_play)
    }

    override fun onAnimationCancel(view: PAGView?) {
    }

    override fun onAnimationRepeat(view: PAGView?) {
    }

    override fun onAnimationUpdate(view: PAGView?) {
    }
}
