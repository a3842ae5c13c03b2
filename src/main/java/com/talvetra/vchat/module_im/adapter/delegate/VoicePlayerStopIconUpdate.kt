package com.talvetra.vchat.module_im.adapter.delegate

import com.talvetra.vchat.resources.AppResources

fun VoicePlayerStopIconUpdate(holder: VoiceShareAdapterDelegate.FeedShareViewHolder){
    // Sets the same play icon as completion; a null button does nothing.
    holder.getOtherVoicePlayButton()?.setImageResource(AppResources.DrawableRes.icon_feed_share_play)
}
