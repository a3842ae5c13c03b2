/*
 * Plays a quick-reply voice clip through the feed voice play view, adding file lookup, a room
 * check and resume handling. startPlay first refuses while the user is in a room. It then plays a
 * known path, a locally cached copy found from the file id, or starts a download. While attached
 * to a window, the view listens for resume events and stops playback when one arrives.
 */
package com.talvetra.vchat.module_im.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.core.view.ViewCompat

import com.talvetra.vchat.app.common.event.ResumeEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.FeedListVoicePlayView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil

/**
 * @Description:快捷回复语音迎合父类好多重写方法
 * @property eventSubscriber EventSubscriber
 */
class QuickReplyVoicePlayView constructor(context: Context, attrs: AttributeSet?) : FeedListVoicePlayView(context, attrs) {
    /**
     * Order matters: the room check comes first, and a path already set skips the id lookup
     * entirely.
     */
    override fun startPlay() {
        if (isBlockedByRoom()) return
        if (!TextUtils.isEmpty(mVoiceFilePath)) {
            ThreadPool.runAsync(mPlayVoiceRunnable)
            return
        }
        if (TextUtils.isEmpty(mVoiceFileGuid)) return
        // The id is turned into an opus URL, and its local path is used as the cache key.
        val path = UrlUtil.getChatVoiceUrl(mVoiceFileGuid, "opus")
        val filePath = buildLocalPath(path)
        if (FileUtils.isExistingFile(filePath)) {
            // Storing the found path lets the next play take the early branch above.
            mVoiceFilePath = filePath
            ThreadPool.runAsync(mPlayVoiceRunnable)
            return
        }
        downloadVoice(path)
    }

    override fun isBlockedByRoom(): Boolean{
        // A non-empty room id counts as being in a room; any running playback is stopped and the
        // toast is shown every time.
        if (!TextUtils.isEmpty(ServiceManager.roomInfoService?.currentRoomId)) {
            if (mVoicePlayStatus) {
                mVoicePlayStatus = false
                scheduleStop()
                ViewCompat.postInvalidateOnAnimation(this)
            }
            ToastUtil.show("😨需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }



    /**
     * On each resume event, the status flag is cleared and playback stops immediately, on the main
     * thread.
     */
    private val eventSubscriber = object : EventSubscriber<ResumeEvent>() {
        override fun onEventMainThread(resumeEvent: ResumeEvent) {
            this@QuickReplyVoicePlayView.mVoicePlayStatus = false
            this@QuickReplyVoicePlayView.stopNow()
        }
    }

    /**
     * Registration here and removal in onDetachedFromWindow keep the subscriber active only while
     * the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        eventSubscriber.register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventSubscriber.unregister()
    }
}
