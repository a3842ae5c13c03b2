/*
 * Configures the SVGA player with the app context and the image, resource, thread and goto
 * adapters, then installs a process-wide HttpResponseCache in the app cache directory.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import android.net.http.HttpResponseCache
import com.talvetra.svgaplayer.setting.SVGASetting
import com.talvetra.vchat.launch.task.BaseTask
import com.talvetra.vchat.svga.SvgaGotoAdapter
import com.talvetra.vchat.svga.SvgaImageLoader
import com.talvetra.vchat.svga.SvgaResLoader
import com.talvetra.vchat.svga.SvgaThreadAdapter
import java.io.File
import java.io.IOException

class SvgaCacheInitTask(private val application: Application) : BaseTask() {
    override fun run() {
        SVGASetting.init()
            .setApplicationContext(application)
            .setSVGAImgLoadAdapter(SvgaImageLoader())
            .setSVGAResLoadAdapter(SvgaResLoader())
            .setSVGAThreadAdapter(SvgaThreadAdapter())
            .setSVGAGotoAdapter(SvgaGotoAdapter())

        try {
            // The limit is 1024 * 1024 * 128 = 134,217,728 bytes (128 MiB) under cacheDir/http; an
            // IOException here only prints its trace, and the SVGA setup above stays in place.
            HttpResponseCache.install(File(application.cacheDir, "http"), 1024 * 1024 * 128.toLong())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun runInSubProcess(): Boolean {
        return true
    }

    override fun runInMainProcess(): Boolean {
        return true
    }
}
