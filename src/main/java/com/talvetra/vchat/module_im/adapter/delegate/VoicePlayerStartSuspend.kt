/*
 * Sets the holder's voice play button to the pause icon, callable from any coroutine.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import com.talvetra.vchat.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VoicePlayerStartSuspend(holder: VoiceShareAdapterDelegate.FeedShareViewHolder) {
    withContext(Dispatchers.Main) {
        // Nothing changes if the holder returns no button.
        holder.getSelfVoicePlayButton()?.setImageResource(R.drawable.icon_feed_share_pause)
    }
}
