package com.talvetra.vchat.module_im.adapter.delegate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Switches to the main thread to restore the play icon once playback stops.
suspend fun VoicePlayerStopCoroutine(holder: VoiceShareAdapterDelegate.FeedShareViewHolder){
    // The caller may be on a background thread, but the icon must be set on the main thread.
    withContext(Dispatchers.Main) {
        VoicePlayerStopIconUpdate(holder)
    }
}
