/*
 * Places and plays per-user SVGA animations inside a RoomOnMicAnimLayout. Subclasses supply the
 * default item size. createLayoutParamsInParent centers a box over a seat view, and playSvga fills
 * that box from a local cache file named after the URL's hash, downloading the file first when it
 * is missing. Running holders are tracked in animatingInfos. removeAnimationsByUserId stops,
 * detaches and recycles the views of every holder whose animTag matches the given id.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.talvetra.svgaplayer.SVGAParser
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.OnMicAnimHolder
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.RoomOnMicAnimLayout
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.SvgaParseCallback
import com.mm.mmutil.HashUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

abstract class OnMicAnimController(val layout: RoomOnMicAnimLayout) {

    /**
     * A copy-on-write list lets removeAnimationsByUserId iterate it while other code adds holders.
     */
    val animatingInfos = CopyOnWriteArrayList<OnMicAnimHolder>()

    abstract fun getItemWidth(): Int

    abstract fun getItemHeight(): Int

    fun removeAnimationsByUserId(userId: String) {
        // Matches are collected first and then removed with a single removeAll call; the list is
        // only allocated on the first match.
        var needRemoves: MutableList<OnMicAnimHolder>? = null
        for (c in animatingInfos) {
            if (c.animTag == userId) {
                if (needRemoves == null) {
                    needRemoves = mutableListOf()
                }
                needRemoves.add(c)
            }
        }

        if (needRemoves != null && needRemoves.size > 0) {
            animatingInfos.removeAll(needRemoves)
            for (c in needRemoves) {
                // The parent is read before removal because removeView needs it. The view is
                // stopped, detached, and only then handed back to the layout's pool.
                val parent = c.svgaView?.parent as? ViewGroup
                c.svgaView?.stopAnimation()
                parent?.removeView(c.svgaView)
                c.svgaView?.let { layout.recycleSvgaImageView(it) }
                VLog.info("TestGridMicAnim", "${"change"} id=${userId} remove userId=${c.animTag} ${parent}")
            }
        }

        VLog.info("TestGridMicAnim", "animating size=${animatingInfos.size}")
    }

    /**
     * Sums the offsets from childView up to targetParentView and centers a box of the given
     * (or default item) size on childView.
     */
    fun createLayoutParamsInParent(childView: View, targetParentView: View, width: Int = 0, height: Int = 0): FrameLayout.LayoutParams {
        var left = 0
        var top = 0
        var tempView: View? = childView
        // The loop walks up the parent chain, adding each view's offset until it reaches
        // targetParentView. If the target is not an ancestor, the sum runs all the way to the
        // root.
        while (tempView != null && tempView != targetParentView) {
            left += tempView?.left ?: 0
            top += tempView?.top ?: 0
            val parent = tempView?.parent
            tempView = if (parent is View) {
                parent
            } else {
                null
            }
        }
        // A width or height of zero or less falls back to the subclass default.
        val itemWidth = if (width > 0) width else getItemWidth()
        val itemHeight = if (height > 0) height else getItemHeight()
        val lp = FrameLayout.LayoutParams(itemWidth, itemHeight)
        // For example, a child at left 10 inside a parent at left 20 under the target gives left =
        // 30. With measuredWidth 100 and itemWidth 60, leftMargin = 30 + 20 = 50.
        lp.leftMargin = left + (childView.measuredWidth - itemWidth) / 2
        lp.topMargin = top + (childView.measuredHeight - itemHeight) / 2
        return lp
    }

    fun playSvga(svgaImageView: MomoSVGAImageView, svgaUrl: String) {
        val svgaPath = getSvgaCachePath(svgaUrl)
        // A cached file is parsed right away on the calling thread.
        if (FileUtils.isExistingFile(svgaPath)) {
            parseAndPlaySvga(svgaImageView, svgaPath)
        } else {
            // download on a worker thread, copy into the cache, then play on the UI thread
            ThreadPool.runAsync {
                // get() blocks the worker thread until Glide finishes the download. Glide's own
                // file is then copied to svgaPath so later calls find it in the cache.
                val cachePath = Glide.with(AppEnvironment.context)
                    .downloadOnly()
                    .load(svgaUrl)
                    .submit()
                    .get()
                FileUtils.copyFileToFile(cachePath.absolutePath, svgaPath)
                // If the layout has left the window, nothing is posted, but the copied file stays
                // cached.
                if (layout.isAttachedToWindow) {
                    layout.post {
                        parseAndPlaySvga(svgaImageView, svgaPath)
                    }
                }
            }
        }
    }

    private fun parseAndPlaySvga(svgaImageView: MomoSVGAImageView, svgaUrl: String) {
        // The view may have been detached while the download ran, for example by
        // removeAnimationsByUserId; in that case nothing is parsed.
        if (svgaImageView.parent == null) {
            return
        }

        var parser = SVGAParser(AppEnvironment.context)
        val callback = SvgaParseCallback()
        callback.svgaView = svgaImageView
        // svgaUrl here holds the local cache path. The parse result goes to SvgaParseCallback,
        // which holds the target view.
        parser.parseFile(svgaUrl, callback)
    }

    private fun getSvgaCachePath(svgaUrl: String): String {
        // The same URL always maps to the same file name, which is its hash plus ".svga".
        return StoragePaths.getOnMicAnimationDirPath() + File.separator + HashUtil.hash(svgaUrl) + ".svga"
    }
}
