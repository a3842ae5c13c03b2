/*
 * Plays the audio track embedded in a loaded PAG file alongside its animation. The animation
 * listener starts audio on each animation start. It stops the shared MediaPlayerUtil player on
 * end, cancel and window detach, but only when the composition has audio. The track is cached as
 * an .aac file in the PAG directory, named by the hash of mPagUrl, so later starts for the same
 * URL reuse it.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.collection.FileUtil2
import com.talvetra.vchat.framework.util.FileUtils
import com.mm.mmutil.HashUtil
import org.libpag.PAGFile
import org.libpag.PAGView
import java.io.File

class MomoPagAudioView : MomoPAGView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, set: AttributeSet?) : super(context, set) {

    }

    /**
     * Returns a listener that forwards start and end to onPAGViewAnimationListener; repeat and
     * update do nothing.
     */
    override fun getPagListener(): PAGView.PAGViewListener {
        return object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView) {
                onPAGViewAnimationListener?.onAnimationStart()
                // Stopping first clears whatever the shared player holds; a composition without
                // audio leaves it untouched.
                if (composition?.audioBytes() != null) {
                    stopAudio()
                }
                saveAndPlayAudio()
            }

            override fun onAnimationEnd(pagView: PAGView) {
                onPAGViewAnimationListener?.onAnimationEnd()
                if (composition?.audioBytes() != null) {
                    stopAudio()
                }
            }

            override fun onAnimationCancel(pagView: PAGView) {
                // A cancel is reported to the outside listener as an end.
                onPAGViewAnimationListener?.onAnimationEnd()
                if (composition?.audioBytes() != null) {
                    stopAudio()
                }
            }

            override fun onAnimationRepeat(pagView: PAGView) {

            }

            override fun onAnimationUpdate(pagView: PAGView) {

            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Silences the shared player when the view leaves the window, so sound does not outlive
        // the view.
        if (composition?.audioBytes() != null) {
            stopAudio()
        }
    }

    /**
     * Returns early without a URL or audio track. Otherwise it builds the path from the URL hash,
     * for example hash abc gives the PAG directory plus abc.aac. It writes the file when missing
     * and plays it looping. Exceptions are printed and swallowed, so a failure means silence
     * rather than a crash.
     */
    private fun saveAndPlayAudio() {
        try {

            if (mPagUrl == null) {
                return
            }
            val audioByteBuffer = (composition as PAGFile?)?.audioBytes()
            if (audioByteBuffer == null) {
                return
            }
            val path = HashUtil.hash(mPagUrl!!)
            val fileName = if ((path != null)) path + ".aac" else null
            val filePath = StoragePaths.getPagFileDirPath() + File.separator + fileName
            if (FileUtils.isNonEmptyFile(filePath)) {
                MediaPlayerUtil.getInstance().playFileLooping(filePath)
            } else {
                // Write the audio track embedded in the PAG file to disk so it can be played
                val buffer = ByteArray(audioByteBuffer.remaining())
                // A relative get copies from the buffer's position to its limit and advances the
                // position.
                audioByteBuffer.get(buffer)
                FileUtil2.saveBytes(buffer, StoragePaths.getPagFileDirPath(), fileName)
            }

            // The re-check means playback starts only after the write produced a non-empty file.
            if (FileUtils.isNonEmptyFile(filePath)) {
                MediaPlayerUtil.getInstance().playFileLooping(filePath)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun stopAudio() {
        MediaPlayerUtil.getInstance().stop()
    }
}
