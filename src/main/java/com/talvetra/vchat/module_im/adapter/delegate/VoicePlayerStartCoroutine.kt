package com.talvetra.vchat.module_im.adapter.delegate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Switches to the main thread to show the pause icon while playing.
suspend fun VoicePlayerStartCoroutine(holder: VoiceShareAdapterDelegate.FeedShareViewHolder){
    // View updates are only allowed on the main thread, so the switch happens here, before the
    // icon call.
    withContext(Dispatchers.Main) {
        VoicePlayerStartIconUpdate(holder)
    }
}
