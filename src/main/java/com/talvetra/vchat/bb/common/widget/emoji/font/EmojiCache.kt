/*
 * Sets up the process-wide EmojiCompat instance with a FontConfig and logs whether its
 * initialization succeeded or failed. initIfUrlSet runs that setup only when a font URL is stored
 * under "emoji_font_url", because the loader has nothing to download without one.
 */
package com.talvetra.vchat.bb.common.widget.emoji.font

import android.content.Context
import android.text.TextUtils
import androidx.emoji2.text.EmojiCompat
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache

class EmojiCache {
    companion object {
        fun init(context: Context) {
            val appContext = context.applicationContext
            val config = FontConfig(appContext)
            // Replace-all makes EmojiCompat draw every emoji with the loaded font, not only those
            // the system font lacks.
            config.setReplaceAll(true).registerInitCallback(object : EmojiCompat.InitCallback() {
                override fun onInitialized() {
                    VLog.info("EmojiAppCompatHelper", "EmojiCompat initialized")
                }

                override fun onFailed(throwable: Throwable?) {
                    VLog.info("EmojiAppCompatHelper", "EmojiCompat init failed")
                }
            })
            EmojiCompat.init(config)
        }

        fun initIfUrlSet(context: Context) {
            val url = PreferenceCache.getInstance().get("emoji_font_url", "") as String
            if (!TextUtils.isEmpty(url)) {
                init(context)
            }
        }
    }
}
