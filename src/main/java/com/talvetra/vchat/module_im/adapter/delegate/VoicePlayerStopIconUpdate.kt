/*
 * Restores the play icon after playback stops, and has no effect when the button is null.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import com.talvetra.vchat.R

fun VoicePlayerStopIconUpdate(holder: VoiceShareAdapterDelegate.FeedShareViewHolder){
    holder.getOtherVoicePlayButton()?.setImageResource(R.drawable.icon_feed_share_play)
}
