/*
 * Registered as a startup task that initializes Opus audio logging with the feature switch and a
 * storage callback. The callback's only active method maps a file name to a record file through
 * MediaFileUtils; buffer size, writes and deletes do nothing.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.momo.audio.AudioStorage
import com.talvetra.momo.audio.opus.log.OpusLog
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.widget.voiceplay.file.MediaFileUtils
import com.talvetra.vchat.launch.task.BaseTask
import java.io.File

class AudioInitTask(private val application: Application) : BaseTask() {
    override fun initialize() {
        OpusLog.init(application, FeatureSwitch.isFeatureEnabled(), AudioFileCallback(application))
    }

    override fun isCritical() = true

    class AudioFileCallback(private val application: Application) : AudioStorage {
        override fun setBufferSize(bufferSize: Int) {
        }

        override fun writeBytes(key: String, buffer: ByteArray) {
        }

        /**
         * Returns the record file for this name; the audio library writes to it through its own
         * code.
         */
        override fun openFile(filename: String): File {
            return MediaFileUtils.getRecordFile(application, filename)
        }

        override fun deleteFile(fileName: String) {
        }
    }
}
