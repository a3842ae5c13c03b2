/*
 * Sets the holder's voice play button back to the play icon, callable from any coroutine.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import com.talvetra.vchat.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VoicePlayerStopSuspend(holder: VoiceShareAdapterDelegate.FeedShareViewHolder) {
    withContext(Dispatchers.Main) {
       // A null button is skipped.
       holder.getSelfVoicePlayButton()?.setImageResource(R.drawable.icon_feed_share_play)
    }
}
