/*
 * A startup task that loads emoji resources and the emoji cache.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.bb.common.widget.emoji.EmojiResourceManager
import com.talvetra.vchat.bb.common.widget.emoji.font.EmojiCache
import com.talvetra.vchat.launch.task.BaseTask

class EmojiInitTask(private val application: Application) : BaseTask() {
    override fun initialize() {
        // Initialize emoji resources and cache
        EmojiResourceManager.initEmojis()
        EmojiCache.init(application)
    }

    /**
     * Declares MainProcessInitTask as the task this one depends on.
     */
    override fun getDependencies(): List<Class<out BaseTask>> {
        return arrayListOf(MainProcessInitTask::class.java)
    }

    override fun isCritical() = true
}
