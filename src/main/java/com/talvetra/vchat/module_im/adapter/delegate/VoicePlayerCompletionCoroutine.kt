package com.talvetra.vchat.module_im.adapter.delegate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Switches to the main thread to restore the play icon once playback completes.
suspend fun VoicePlayerCompletionCoroutine(holder: VoiceShareAdapterDelegate.FeedShareViewHolder) {
    // setImageResource touches a view, so the icon change must run on the main thread; callers may
    // resume on any dispatcher.
    withContext(Dispatchers.Main) {
        VoicePlayerCompletionIconUpdate(holder)
    }
}
