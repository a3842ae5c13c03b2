/*
 * Adds room and lifecycle rules to the voice playback it inherits. startPlay is refused while the
 * user is in a room. Otherwise it plays from mVoiceFilePath, or from a cached file found for
 * mVoiceFileGuid, or it downloads the audio. While the view is attached to a window, it listens
 * for ResumeEvent and stops playback when one arrives.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import com.talvetra.vchat.app.common.event.ResumeEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil

class FeedVoicePlayView : FeedListVoicePlayView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val voicePlayEventSubscriber = VoicePlayEventSubscriber()


    override fun startPlay() {
        if (isBlockedByRoom()) return

        // A path that is already set skips the lookup by guid. Playback runs on the thread pool,
        // not on the calling thread.
        if (!TextUtils.isEmpty(mVoiceFilePath)) {
            ThreadPool.runAsync(mPlayVoiceRunnable)
            return
        }

        // With neither a path nor a guid there is nothing to play, so the call returns without
        // doing anything.
        if (TextUtils.isEmpty(mVoiceFileGuid)) {
            return
        }

        // 本地已有文件则直接播放，否则重新下载
        val audioUrl = UrlUtil.getFeedAudioUrl(mVoiceFileGuid)
        val localPath = buildLocalPath(audioUrl)
        if (FileUtils.isExistingFile(localPath)) {
            // Storing the cached path lets the next startPlay take the first branch.
            mVoiceFilePath = localPath
            ThreadPool.runAsync(mPlayVoiceRunnable)
            return
        }

        downloadVoice(audioUrl)
    }

    override fun isBlockedByRoom(): Boolean {
        val roomInfoService = ServiceManager.roomInfoService
        // A non-empty room id blocks playback. Any sound that is already playing is stopped, and
        // the view redraws.
        if (!TextUtils.isEmpty(roomInfoService?.getCurrentRoomId())) {
            if (mVoicePlayStatus) {
                mVoicePlayStatus = false
                scheduleStop()
                ViewCompat.postInvalidateOnAnimation(this)
            }
            // The toast appears on every blocked attempt, whether or not sound was playing.
            ToastUtil.show("😨需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows attach and detach, so events arrive only while the view is on
        // screen.
        voicePlayEventSubscriber.register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        voicePlayEventSubscriber.unregister()
    }

    private inner class VoicePlayEventSubscriber : EventSubscriber<ResumeEvent>() {
        override fun onEventMainThread(event: ResumeEvent?) {
            // Any ResumeEvent stops playback at once, unlike the scheduled stop used when a room
            // blocks playback.
            mVoicePlayStatus = false
            stopNow()
        }
    }


}
