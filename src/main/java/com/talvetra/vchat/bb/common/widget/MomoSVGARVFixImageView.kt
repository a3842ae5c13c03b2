/*
 * Plays an SVGA animation by URL, holding each request until the view is attached and, when the
 * scroll flag is on, until an enclosing RecyclerView stops settling. playAnimation starts at once,
 * stores the request as pending (not attached) or stores it as deferred (list flinging).
 * onAttachedToWindow replays a pending request, and the scroll listener replays a deferred one
 * once scrolling goes idle. Detaching drops both stored requests and the listener. onComplete
 * rejects animations with too many sprites and records their URLs in a list shared by all
 * instances.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.svgaplayer.SVGAVideoEntity
import com.talvetra.svgaplayer.view.MomoSVGARVImageView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.bb.common.service.ServiceManager
import java.net.MalformedURLException

class MomoSVGARVFixImageView : MomoSVGARVImageView {

    /**
     * Pending holds a request made while detached; deferred holds one made while the list was
     * settling; at most one of each is kept, and a newer call overwrites it.
     */
    private var pendingUrl: String? = null
    private var pendingLoopCount = 0
    private var deferredUrl: String? = null
    private var deferredLoopCount = 0
    private var autoRelease = false

    /**
     * Read only in playAnimation and onAttachedToWindow, so it must be set before attach for the
     * scroll listener to be registered.
     */
    var openRecyclerViewScrollOptimize = false
    private var recyclerView: RecyclerView? = null

    constructor(context: Context?) : super(context) {
        readAttributes(context, null, 0, 0)
    }

    @Throws(MalformedURLException::class)
    constructor(context: Context?, set: AttributeSet?) : super(context, set) {
        readAttributes(context, set, 0, 0)
    }

    /**
     * Reads the bbc_auto_release attribute when both a context and an attribute set are given;
     * otherwise autoRelease stays false.
     */
    private fun readAttributes(context: Context?, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (context != null && set != null) {
            val array = context.obtainStyledAttributes(set, R.styleable.bbc_MomoSVGARVFixImageView, defStyleAttr, defStyleRes)
            autoRelease = array.getBoolean(R.styleable.bbc_MomoSVGARVFixImageView_bbc_auto_release, false)
            array.recycle()
        }
    }

    fun setAutoRelease(value: Boolean) {
        autoRelease = value
    }

    fun playAnimation(url: String?, loopCount: Int) {
        // While the list is flinging, defer playback until scrolling stops.
        if (openRecyclerViewScrollOptimize) {
            val g = recyclerView
            if (g != null && g.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                deferredUrl = url
                deferredLoopCount = loopCount
                return
            }
        }
        // A direct request supersedes any earlier deferred one, so the idle callback cannot later
        // start a stale URL.
        deferredUrl = null
        deferredLoopCount = 0
        if (isAttachedToWindow) {
            pendingUrl = null
            pendingLoopCount = 0
            startSVGAAnim(url, loopCount)
        } else {
            pendingUrl = url
            pendingLoopCount = loopCount
        }
    }


    /**
     * One lazily created instance, so the same object can be removed from the old RecyclerView
     * that it was added to.
     */
    private val onScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && TextUtils.isEmpty(deferredUrl).not()) {
                    startSVGAAnim(deferredUrl, deferredLoopCount)
                    deferredLoopCount = 0
                    deferredUrl = null
                }
            }
        }
    }

    /**
     * Walks up the parents to the nearest RecyclerView ancestor, moving the listener off any
     * previously tracked list first so it is never registered twice.
     */
    private fun attachScrollListener() {
        var current = parent
        while (current is ViewGroup) {
            if (current is RecyclerView) {
                recyclerView?.removeOnScrollListener(onScrollListener)
                recyclerView = current
                recyclerView?.addOnScrollListener(onScrollListener)
                break
            }
            current = current.parent
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (openRecyclerViewScrollOptimize) {
            attachScrollListener()

        }
        // A pending request started while attaching can still be deferred if the list is flinging
        // at that moment.
        if (TextUtils.isEmpty(pendingUrl).not()) {
            if (openRecyclerViewScrollOptimize && recyclerView != null &&
                recyclerView!!.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                deferredUrl = pendingUrl
                deferredLoopCount = pendingLoopCount
            } else {
                deferredUrl = null
                deferredLoopCount = 0
                startSVGAAnim(pendingUrl, pendingLoopCount)
            }
            pendingUrl = null
            pendingLoopCount = 0
        }
    }

    /**
     * Clearing here means a request made before detaching is not replayed on a later attach.
     */
    override fun onDetachedFromWindow() {
        recyclerView?.removeOnScrollListener(onScrollListener)
        recyclerView = null
        deferredUrl = null
        deferredLoopCount = 0
        pendingUrl = null
        pendingLoopCount = 0
        super.onDetachedFromWindow()
        // Runs after super so the view is fully detached before its animations are stopped and
        // released.
        if (autoRelease) {
            SvgaViewUtils.stopAllAnimations(this)
            SvgaViewUtils.releaseViews(this)
        }
    }

    /**
     * For example, with no configured limit the cap is 500, so an entity with 501 sprites is
     * reported as an error and never reaches super.onComplete.
     */
    override fun onComplete(videoItem: SVGAVideoEntity) {
        val spriteCount = videoItem.sprites.size
        val maxSpriteCount = AppConfigCache.getSvgaMaxFrames() ?: 500
        if (spriteCount > maxSpriteCount) {
            if (!oversizedUrls.contains(mResourceUrl)) {
                oversizedUrls.add(mResourceUrl)
            }
            onError("")
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                "SVGA_LOG",
                pendingUrl ?: "",
                VchatLocalErrorType.SVGA_LOG
            )
        } else {
            super.onComplete(videoItem)
        }
    }

    companion object {
        /**
         * Shared by every instance and only added to in the shown code; contains() keeps each URL
         * listed once.
         */
        val oversizedUrls: ArrayList<String> = ArrayList<String>()
    }
}
