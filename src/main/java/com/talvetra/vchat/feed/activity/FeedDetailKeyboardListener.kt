/*
 * Shows the soft keyboard for the given edit text once, after its first layout pass.
 */
package com.talvetra.vchat.feed.activity

import android.view.ViewTreeObserver
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText
import com.talvetra.vchat.framework.util.KeyboardUtil2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class FeedDetailKeyboardListener(private val text: SendMultiEmojiEditText) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistering first makes this run only once. The 200 ms wait runs on the main thread,
        // and the attach check skips views detached in the meantime.
        text.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        GlobalScope.launch(Dispatchers.Main) {
            delay(200)
            if (text.isAttachedToWindow) KeyboardUtil2.showSoftInput(text)
        }
    }

}
