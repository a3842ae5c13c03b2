/*
 * A startup task that starts background downloads of two font files into the font directory when
 * they are missing. Each download call is handed to ViewUtil, so font loading there can refer to
 * it.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.util.collection.FileUtil2
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.launch.task.BaseTask

class FontDownloadTask(private val application: Application) : BaseTask() {
    override fun initialize() {
        // Only the first font's file is checked, so the second font is fetched only when the first
        // is missing.
        if (!FileUtil2.isExistingFile(StoragePaths.getAlibabaFontPath())) {
            // The download is async; its call is handed to ViewUtil so that a later font download
            // can cancel it.
            val alibabaFontFile = DownloadManager.getInstance().downloadAsync(
                "https://cdn.example/fonts/AlibabaPuHuiTi-2-115-Black.ttf",
                StoragePaths.getFontDir(),
                "AlibabaPuHuiTi-2-115-Black.ttf",
                null
            )
            ViewUtil.setFontCall(alibabaFontFile)

            val songtiFontFile = DownloadManager.getInstance().downloadAsync(
                "https://cdn.example/fonts/songti.ttf",
                StoragePaths.getFontDir(),
                "songti.ttf",
                null
            )
            ViewUtil.setSongtiCall(songtiFontFile)
        }
    }

    override fun isCritical() = true
}
