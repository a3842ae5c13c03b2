package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.util.collection.FileUtil2
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.launch.task.BaseTask

class FontDownloadTask(private val application: Application) : BaseTask() {
    override fun initialize() {
        // Both downloads are skipped whenever the first font file exists, even if the second font
        // file is missing.
        if (!FileUtil2.isExistingFile(StoragePaths.getAlibabaFontPath())) {
            // The download is async, so the returned file may not be complete when it is handed to
            // loadFont.
            val alibabaFontFile = DownloadManager.getInstance().downloadAsync(
                "https://cdn.example/fonts/AlibabaPuHuiTi-2-115-Black.ttf",
                StoragePaths.getFontDir(),
                "AlibabaPuHuiTi-2-115-Black.ttf",
                null
            )
            ViewUtil.loadFont(alibabaFontFile)

            val songtiFontFile = DownloadManager.getInstance().downloadAsync(
                "https://cdn.example/fonts/songti.ttf",
                StoragePaths.getFontDir(),
                "songti.ttf",
                null
            )
            // The second font is set only as a fallback to the first.
            ViewUtil.loadFallbackFont(songtiFontFile)
        }
    }

    override fun isCritical() = true
}
