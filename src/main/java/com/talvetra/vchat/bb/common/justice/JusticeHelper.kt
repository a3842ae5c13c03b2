/*
 * Checks whether a local image file is spam through JusticeCenter. init registers the application,
 * and preloadScene preloads the "hertz_impic" scene and only logs the per-resource outcome.
 * checkImageUrl decodes the file into a Bitmap, creates the shared Justice instance asynchronously
 * for that scene on first use, and then passes the bitmap to detectSpam. A missing file, a failed
 * decode or a failed or null instance ends in onUnavailable, and a usable instance ends in
 * onResult.
 */
package com.talvetra.vchat.bb.common.justice

import android.app.Application
import android.graphics.Bitmap
import com.talvetra.justice.Justice
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.BitmapUtils
import com.talvetra.vchat.framework.util.FileUtils
import com.dorviria.justicecenter.JusticeCenter
import com.dorviria.justicecenter.callback.OnAsyncJusticeCallback
import com.dorviria.justicecenter.callback.OnPreloadCallback
import com.dorviria.justicecenter.resource.ResResult

object JusticeHelper {

    /**
     * Set only by onCreated; while it is null, each checkImageUrl call starts a new asynchronous
     * creation.
     */
    private var justice: Justice? = null

    @JvmStatic
    fun init(application: Application) {
        JusticeCenter.init(application, "JUSTICE_APP_ID_PLACEHOLDER")
    }

    @JvmStatic
    fun preloadScene() {
        JusticeCenter.preloadByScene("hertz_impic", object : OnPreloadCallback {
            override fun onPreloadCallback(map: Map<String, ResResult>?) {
                if (map != null) {
                    val sb = StringBuilder()
                    for (path in map.keys) {
                        // Each line reads path->ec of that path's ResResult, and a null entry
                        // prints "null".
                        sb.append(path).append("->").append(map[path]?.ec).append("\n")
                    }
                    VLog.info("JusticeCenterHelper", "preload onPreloadCallback:$sb")
                }
            }

            override fun onFailed(errmsg: String?) {
                VLog.info("JusticeCenterHelper", "preload onFailed:$errmsg")
            }
        })
    }

    @JvmStatic
    fun checkImageUrl(imageUrl: String?, callback: SpamCheckCallback?) {
        // The argument is treated as a file path to decode, not fetched as a remote URL.
        if (!FileUtils.isExistingFile(imageUrl)) {
            callback?.onUnavailable()
            return
        }
        val bitmap = BitmapUtils.decodeFileSafely(imageUrl)
        if (bitmap == null) {
            callback?.onUnavailable()
            return
        }
        if (justice == null) {
            // 尚无Justice实例时按场景异步创建，创建后再检测
            JusticeCenter.asyncNewJusticeBySceneID("hertz_impic", object : OnAsyncJusticeCallback {
                override fun onCreated(justice: Justice?, strings: List<String?>?) {
                    // onCreated may pass a null instance, and detectSpam then reports unavailable.
                    this@JusticeHelper.justice = justice
                    VLog.info("JusticeCenterHelper", "preloadJusticeInstance onCreated $strings")
                    detectSpam(bitmap, callback)
                }

                override fun onFailed(errmsg: String?) {
                    VLog.info("JusticeCenterHelper", "preloadJusticeInstance onFailed $errmsg")
                    callback?.onUnavailable()
                }
            })
        } else {
            detectSpam(bitmap, callback)
        }
    }

    /**
     * The bitmap is recycled only on the unavailable branch; after isSpamImage it is not recycled
     * here.
     */
    private fun detectSpam(bitmap: Bitmap, callback: SpamCheckCallback?) {
        if (justice == null) {
            callback?.onUnavailable()
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        } else {
            callback?.onResult(justice!!.isSpamImage(bitmap))
        }
    }

    interface SpamCheckCallback {
        /**
         * 检测不可用
         */
        fun onUnavailable()

        /**
         * 检测结果
         */
        fun onResult(isSpam: Boolean)
    }
}
