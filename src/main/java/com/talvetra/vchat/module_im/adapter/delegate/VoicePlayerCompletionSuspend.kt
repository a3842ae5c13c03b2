/*
 * Sets the holder's voice play button to the play icon, callable from any coroutine.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import com.talvetra.vchat.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VoicePlayerCompletionSuspend(holder: VoiceShareAdapterDelegate.FeedShareViewHolder) {
    // Android views may only be changed on the main thread, so the update is moved there.
    withContext(Dispatchers.Main) {
        holder.getSelfVoicePlayButton()?.setImageResource(R.drawable.icon_feed_share_play)
    }
}
