/*
 * Shows the pause icon on the play button, and does nothing when no button is returned.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import com.talvetra.vchat.R

fun VoicePlayerStartIconUpdate(holder: VoiceShareAdapterDelegate.FeedShareViewHolder){
    holder.getOtherVoicePlayButton()?.setImageResource(R.drawable.icon_feed_share_pause)
}
