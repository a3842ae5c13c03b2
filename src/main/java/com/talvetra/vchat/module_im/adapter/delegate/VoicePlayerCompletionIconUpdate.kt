/*
 * Resets the play button to the play icon, and does nothing when getOtherVoicePlayButton returns
 * null.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import com.talvetra.vchat.R

fun VoicePlayerCompletionIconUpdate(holder: VoiceShareAdapterDelegate.FeedShareViewHolder){
    holder.getOtherVoicePlayButton()?.setImageResource(R.drawable.icon_feed_share_play)
}
