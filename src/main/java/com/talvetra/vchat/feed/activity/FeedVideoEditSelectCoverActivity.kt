/*
 * Lets the user pick one of twenty video frames as a cover and returns that frame, saved as a
 * JPEG, to the caller. initEvent runs extractCovers on an io thread, which either decodes cached
 * frames or pulls new ones in batches through loadBitmaps and then writes them to the disk cache.
 * Completion moves to the main thread, where applyCovers hands the bitmaps to CoverAdapter and
 * scrolls the strip. A scroll listener turns scroll distance into a cover index and snaps when
 * scrolling stops. saveCover writes the chosen bitmap, and the destroyed flag and coverNodes lock
 * keep onDestroy and the cache write off each other's bitmaps.
 */
package com.talvetra.vchat.feed.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galravan.mdlog.MDLog
import com.talvetra.moment.util.Md5Util
import com.talvetra.moment.util.StringUtil
import com.talvetra.moment.mediautils.VideoDataRetrieverBySoft
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.feed.FeedImageCache
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.VchatLoadingView
import com.talvetra.vchat.bb.common.widget.voiceplay.file.MediaFileUtils
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max

class FeedVideoEditSelectCoverActivity : BaseUIActivity() {

    private var selectCoverLayout: View? = null
    private var selectCoverTipsLayout: View? = null
    private var bigPreviewImage: ImageView? = null
    private var previewImage: ImageView? = null
    private var coverRecycler: RecyclerView? = null

    private var loadingView: VchatLoadingView? = null
    private var videoPath: String = ""
    /**
     * Makes the scroll listener skip one onScrolled event after scrollToCover moves the strip in
     * code, so that event does not replace the cover chosen there.
     */
    private var scrollPending: Boolean = false
    private val videoCoverAdapter: CoverAdapter by lazy { CoverAdapter() }
    private val videoDataRetriever: VideoDataRetrieverBySoft by lazy { VideoDataRetrieverBySoft() }
    /**
     * Frame requests built by extractCovers; its monitor, together with savingCovers, decides
     * whether onDestroy may recycle their bitmaps or the cache write still needs them.
     */
    private val coverNodes = mutableListOf<VideoDataRetrieverBySoft.FrameNode>()
    /**
     * Starts as the index passed by the caller, or -1 when none was given; from applyCovers on,
     * showCover keeps it as the adapter index that saveCover writes out.
     */
    private var coverIndex: Int = -1
    /**
     * Written on the main thread in onDestroy and read on the io thread, so extraction can stop
     * between frames.
     */
    private val destroyed = AtomicBoolean(false)
    private val disposables = CompositeDisposable()
    /**
     * True only while the io thread writes covers to the disk cache, and only changed inside
     * synchronized(coverNodes).
     */
    private var savingCovers = false
    /**
     * Tells the delayed showLoading call not to open a loader after extraction has failed.
     */
    private var coversFailed = false

    /**
     * Filled on the io thread in frame order, then copied into the adapter on the main thread once
     * the stream completes.
     */
    private val coverBitmaps = mutableListOf<Bitmap>()

    override fun initBundleParms(bundle: Bundle?) {
        // A missing bundle or extra leaves an empty path and index -1.
        videoPath = bundle?.getString(EXTRA_KEY_EDIT_VIDEO_PATH, "") ?: ""
        coverIndex = bundle?.getInt(EXTRA_KEY_EDIT_VIDEO_COVER_INDEX, -1) ?: -1
    }

    override fun initData() {
        showCommonTitleLayout(false)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.feed_activity_edit_video_select_cover
    }

    override fun onBindView() {
        super.onBindView()

        selectCoverLayout = findViewById<View?>(R.id.layout_select_cover)
        selectCoverTipsLayout = findViewById<View?>(R.id.layout_select_cover_tips)
        previewImage = findViewById<ImageView?>(R.id.select_cover_preview_image)
        bigPreviewImage = findViewById<ImageView?>(R.id.iv_preview_cover_big)

        coverRecycler = findViewById<RecyclerView?>(R.id.select_cover_recyclerview)
        coverRecycler?.setHasFixedSize(true)
        coverRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        coverRecycler?.adapter = videoCoverAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed.set(true)
        // Disposing drops any result callbacks still queued for the main thread; extractCovers
        // separately checks destroyed to stop its own work.
        disposables.clear()
        videoDataRetriever.release()
        // Bitmaps are recycled only once a cover index is set and no cache write is running.
        // destroyed is set above before this lock, and the io thread checks it under the same lock
        // before setting savingCovers, so either the write is skipped or it is already marked as
        // running and the bitmaps are left alone here.
        if (coverIndex >= 0) {
            synchronized(coverNodes) {
                if (!savingCovers) {
                    coverNodes.forEach { node ->
                        node.bitmap?.let {
                            if (!it.isRecycled) {
                                it.recycle()
                            }
                        }
                    }
                    coverNodes.clear()
                    coverBitmaps.clear()
                }
            }
        }
        MDLog.e(TAG, "onDestroy")
    }

    override fun initEvent() {
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this)
        showCommonTitleLayout(false)

        findViewById<View>(R.id.tv_common_back).setOnClickListener {
            // Repeated taps inside the interceptor's window are ignored.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            finish()
        }

        findViewById<View>(R.id.tv_common_submit).setOnClickListener {
            saveCover()
        }

        // Strip and tips stay hidden until applyCovers shows them; showLoading reads this
        // visibility to tell whether covers are already up.
        selectCoverLayout?.visibility = View.GONE
        selectCoverTipsLayout?.visibility = View.GONE

        // The loader appears only if extraction is still running after 300 ms, so a quick cache
        // hit shows no loader.
        ThreadPool.postToMainDelayed({
            showLoading()
        }, 300L)

        // The single onNext is ignored; exceptions from extractCovers become onError, and
        // onComplete on the main thread is what shows the covers. extractCovers completes before
        // it writes the cache, so covers appear while that write continues.
        val disposable = Observable.create<String> {
            try {
                extractCovers(it)
            } catch (e: Exception) {
                it.onError(e)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //doing nothing
            }, {
                onCoverError(it)
            }, {
                onCoversReady()
            })
        disposables.add(disposable)
    }

    // Index of the cover nearest to the snap point; offsets[0] receives the scroll needed to align it.
    private fun computeCenteredPosition(offsets: IntArray? = null): Int {
        return coverRecycler?.let { recycler ->
            recycler.adapter ?: return@let 0
            val layoutManager = recycler.layoutManager as LinearLayoutManager
            val offset = 0
            val firstVisi = layoutManager.findFirstVisibleItemPosition()
            val width = videoCoverAdapter.itemWidth
            val edge = videoCoverAdapter.edgeSize
            // ofx is how far the strip has scrolled: while the leading spacer is visible it is the
            // spacer's hidden part, otherwise the whole spacer (itemWidth), plus firstVisi - 1
            // covers counted as edgeSize each, plus the hidden part of the first visible cover.
            val ofx = if (firstVisi == 0) {
                val firstVisibleView = layoutManager.findViewByPosition(0)!!
                abs(firstVisibleView.left)
            } else {
                val firstVisibleView = layoutManager.findViewByPosition(firstVisi)!!
                val left = abs(firstVisibleView.left)
                left + offset + width + (firstVisi - 1) * edge
            }
            // Rounds ofx to the nearest multiple of edgeSize. With edge 100 and ofx 260, m = 2 and
            // diff = 60 is over half, so m becomes 3 and the snap offset is 300 - 260 = 40; with
            // ofx 250, diff 50 is not over half, so the index stays 2 and the offset is -50. At
            // ofx 0, offsets is left untouched.
            val aligned = if (ofx > 0) {
                var m = ofx / edge
                val diff = ofx - m * edge
                var value = 0
                if (diff > 0) {
                    if (diff > edge * 0.5) {
                        m++
                        value = edge * m - ofx
                    } else {
                        value = -diff
                    }
                }
                if (offsets != null) {
                    offsets[0] = value
                }
                m
            } else {
                0
            }
            aligned
        } ?: 0
    }

    private fun applyCovers() {
        if (destroyed.get()) {
            return
        }
        // The adapter receives the same bitmap objects, not copies, so recycling in onDestroy
        // affects both lists.
        videoCoverAdapter.bitmaps.addAll(coverBitmaps)
        loadingView?.dismiss()
        selectCoverLayout?.visibility = View.VISIBLE
        selectCoverTipsLayout?.visibility = View.VISIBLE
        videoCoverAdapter.notifyDataSetChanged()

        // An index of -1 or 0 shows the first cover; showCover clamps any other index.
        if (coverIndex <= 0) {
            showCover(0)
        } else {
            showCover(coverIndex)
        }

        scrollToCover()
    }

    private fun loadBitmaps(buffer: List<VideoDataRetrieverBySoft.FrameNode>) {
        if (destroyed.get()) {
            return
        }
        VLog.d(TAG, "开始获取图片 node数量: ${buffer.size}}")
        // Runs on the extraction io thread. The loop below reads each node's bitmap, so it relies
        // on this call having filled them, and destroyed is checked again because the call can
        // take a while.
        videoDataRetriever.getImageByList(buffer)
        VLog.d(TAG, "node数量: ${buffer.size}, bitmap数量: ${buffer.map { node -> node.bitmap }.size}")
        if (destroyed.get()) {
            return
        }
        try {
            for (node in buffer) {
                val src = node.bitmap ?: continue
                var afterscale = src
                val MAX = 1280
                // Frames whose longer side exceeds 1280 are scaled down, keeping aspect ratio: a
                // 1920 x 1080 frame gives scale max(0.84375, 1.5) = 1.5 and becomes 1280 x 720.
                if (src.width > MAX || src.height > MAX) {
                    val scale = max(afterscale.height / MAX.toFloat(), afterscale.width / MAX.toFloat())
                    val nw = (afterscale.width / scale).toInt()
                    val nh = (afterscale.height / scale).toInt()
                    afterscale = Bitmap.createScaledBitmap(afterscale, nw, nh, true)
                    node.bitmap = afterscale
                }
                val rotation = videoDataRetriever.rotation
                // The retriever's rotation is applied to the possibly scaled frame, so width and
                // height swap for 90 or 270 degrees; with rotation 0 the node keeps its current
                // bitmap.
                if (rotation != 0) {
                    val matrix = Matrix()
                    matrix.setRotate(rotation.toFloat())
                    node.bitmap = Bitmap.createBitmap(afterscale, 0, 0, afterscale.width, afterscale.height, matrix, true)
                }
            }
        } catch (e: Exception) {
            MDLog.printErrStackTrace(TAG, e)
        }
    }

    private fun extractCovers(emitter: ObservableEmitter<String>) {
        coverBitmaps.clear()
        // The key depends only on the video path, so later visits with the same path reuse these
        // cached frames.
        val diskCacheKey = "${Md5Util.md5(videoPath)}_select_cover"
        val cacheFiles = FeedImageCache.listCachedFiles(diskCacheKey)
        // The cache is used only when exactly 20 files exist; files that fail to decode are
        // skipped, so fewer than 20 covers can be shown.
        if (cacheFiles.isNotEmpty() && cacheFiles.size == 20) {
            for (cacheFile in cacheFiles) {
                val cacheBitmap = BitmapFactory.decodeFile(cacheFile.absolutePath)
                if (cacheBitmap != null)
                    coverBitmaps.add(cacheBitmap)
            }
            emitter.onNext("Task Complete")
            emitter.onComplete()
        } else {
            videoDataRetriever.init(videoPath)
            // Takes the whole part of duration / 1000, then does integer division by 20. For a
            // duration of 65400 this gives 65 / 20 = 3, so frames are taken at times 0, 3000, ...,
            // 57000. A duration under 20000 is instead split evenly in milliseconds.
            val interval = floor(videoDataRetriever.duration / 1000.0).toLong() / 20
            // For a 9000 ms video the interval is 0, so stepMs = 9000 / 20 = 450 and frames fall
            // at 0, 450, ..., 8550.
            val stepMs = if (interval > 0) interval * 1000 else videoDataRetriever.duration.toLong() / 20
            for (i in 0 until 20) {
                val node = VideoDataRetrieverBySoft.FrameNode(i * stepMs, 0)
                coverNodes.add(node)
            }
            val buffer = mutableListOf<VideoDataRetrieverBySoft.FrameNode>()
            // Batches are flushed after indices 5, 10 and 15, giving 6, 5 and 5 nodes, and the
            // last 4 go through the final call below. coverBitmaps therefore keeps frame order.
            for (i in 0 until coverNodes.size) {
                // Returning here ends the work without onComplete or onError, so applyCovers is
                // not reached.
                if (destroyed.get()) return
                buffer.add(coverNodes[i])
                if (i != 0 && i % 5 == 0) {
                    loadBitmaps(buffer)
                    coverBitmaps.addAll(buffer.map { node -> node.bitmap })
                    buffer.clear()
                }
            }
            loadBitmaps(buffer)
            coverBitmaps.addAll(buffer.map { node -> node.bitmap })
            if (destroyed.get()) {
                return
            }
            // Completion is signalled before the disk write, so the main thread can show covers
            // while this thread keeps writing.
            emitter.onNext("Task Complete")
            emitter.onComplete()
            // Uses the lock shared with onDestroy: if destruction has begun the write is skipped,
            // otherwise savingCovers keeps onDestroy from recycling the bitmaps until the finally
            // block clears it.
            synchronized(coverNodes) {
                if (destroyed.get()) return
                savingCovers = true
            }
            VLog.d(TAG, "图片存储开始")
            try {
                FeedImageCache.saveBitmaps(diskCacheKey, coverBitmaps.toList())
            } finally {
                synchronized(coverNodes) { savingCovers = false }
            }
            VLog.d(TAG, "图片存储完成")
        }
    }

    private fun onCoverError(throwable: Throwable) {
        throwable.printStackTrace()
        // Falls back to an empty string when toString() is empty.
        val msg = (if (StringUtil.isNotEmpty(throwable.toString()))
            throwable.toString()
        else
            "")
        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
            "feed_video_cover_failed", "视频封面提取失败: $msg", VchatLocalErrorType.FEED_PUBLISH_FAIL)
        ServiceManager.vchatLogCacheDataHelperService?.flushCache()
        // The strip stays hidden; the flag stops the delayed loader from appearing later.
        coversFailed = true
        loadingView?.dismiss()
    }

    private fun onCoversReady() {
        applyCovers()
    }

    private fun saveCover() {
        // Does nothing before covers are loaded, or when coverIndex points at no bitmap.
        val cover = videoCoverAdapter.bitmaps.getOrNull(coverIndex) ?: return
        loadingView?.show(this)
        // The JPEG is written on a pool thread; both outcomes are posted back to the main thread,
        // which closes the loader and finishes.
        ThreadPool.runAsync {
            try {
                val f = MediaFileUtils.getVideoCoverFile(this, "videoCover.jpg")
                val path = f.absolutePath
                // The file name is fixed, so each save replaces the previous cover file.
                if (FileUtils.isExistingFile(f)) {
                    FileUtils.deleteFile(f)
                }
                f.createNewFile()
                val fos = FileOutputStream(f)
                cover.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.flush()
                fos.close()
                ThreadPool.postOnMainThread {
                    finishWithCover(path)
                }
            } catch (e: Exception) {
                ThreadPool.postOnMainThread {
                    onSaveError(e)
                }
            }
        }
    }

    private fun finishWithCover(path: String?) {
        loadingView?.dismiss()
        val intent = Intent()
        // The caller reads the chosen index and the JPEG path from this intent with RESULT_OK.
        intent.putExtra(EXTRA_KEY_EDIT_VIDEO_COVER_INDEX, coverIndex)
        intent.putExtra(EXTRA_KEY_EDIT_VIDEO_COVER_PATH, path)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun onSaveError(throwable: Throwable) {
        ToastUtil.showToast("封面保存失败")
        loadingView?.dismiss()
        val msg = (if (StringUtil.isNotEmpty(throwable.toString()))
            throwable.toString()
        else
            "")
        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
            "feed_video_cover_failed", "视频封面保存失败: $msg", VchatLocalErrorType.FEED_PUBLISH_FAIL)
        ServiceManager.vchatLogCacheDataHelperService?.flushCache()
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
        finish()
    }

    private fun showLoading() {
        // The covers are already shown or extraction failed, so this late delayed call must not open a loader.
        if (selectCoverLayout?.visibility == View.VISIBLE || coversFailed) {
            return
        }
        // Inflated once and reused by saveCover and by every dismiss call.
        if (loadingView == null) {
            loadingView = layoutInflater.inflate(R.layout.bbc_layout_loading, null, false) as? VchatLoadingView
        }
        loadingView?.show(this)
    }

    private fun showCover(index: Int) {
        coverIndex = index
        // An index below 0 or above the list size resets to 0; getOrNull turns any other missing
        // index into null instead of throwing.
        if (index < 0 || index > videoCoverAdapter.bitmaps.size) {
            coverIndex = 0
        }
        bigPreviewImage?.setImageBitmap(videoCoverAdapter.bitmaps.getOrNull(coverIndex))
        previewImage?.setImageBitmap(videoCoverAdapter.bitmaps.getOrNull(coverIndex))
    }

    private fun scrollToCover() {
        // Posted to the recycler's queue, so it runs after the current main-thread work that
        // filled the adapter.
        coverRecycler?.post {
            if (coverIndex in 0 until videoCoverAdapter.bitmaps.size) {
                // Since itemWidth centres cover 0 at scroll 0, scrolling edgeSize times the index
                // centres the chosen cover.
                coverRecycler?.scrollBy(videoCoverAdapter.edgeSize * coverIndex, 0)
                scrollPending = true
            }
            coverRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Lets only an idle state reached by the user trigger a snap: the first idle
                // smooth-scrolls by the offset and sets the flag, and the idle after the snap
                // clears it without scrolling again.
                private var adjusting = false

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (scrollPending) {
                        scrollPending = false
                        return
                    }
                    // Updates both previews while the strip moves, using the cover nearest the
                    // centre.
                    val pos = computeCenteredPosition()
                    showCover(pos)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val offsets = IntArray(1)
                        val pos = computeCenteredPosition(offsets)
                        if (!adjusting) {
                            adjusting = true
                            recyclerView.smoothScrollBy(offsets[0], 0)
                        } else {
                            adjusting = false
                        }
                        showCover(pos)
                    }
                }
            })
        }
    }


    class CoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView? = itemView.findViewById(R.id.iv_image_cover)
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class CoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val bitmaps = mutableListOf<Bitmap>()

        // View type 404 is the blank spacer at either end of the list
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Spacers are plain views, itemWidth wide and 44 dp tall.
            if (viewType == 404) {
                val view = View(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(itemWidth, DensityUtil.dp2px(44f))
                return PlaceholderViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_video_eidt_cover, parent, false)
                return CoverViewHolder(view)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Positions 0 and size + 1 are spacers, so cover i sits at adapter position i + 1 and
            // onBindViewHolder reads bitmaps[position - 1].
            if (position == 0 || position == bitmaps.size + 1) {
                return 404
            }
            return 1
        }

        override fun getItemCount(): Int {
            return bitmaps.size + 2
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CoverViewHolder) {
                holder.coverImage?.setImageBitmap(bitmaps.getOrNull(position - 1))
            } else if (holder is PlaceholderViewHolder) {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).width = itemWidth
                // Reassigning the same params object makes the view apply the refreshed width.
                holder.itemView.layoutParams = holder.itemView.layoutParams
            }
        }

        val itemWidth: Int
            get() = ((DensityUtil.getScreenWidth() - edgeSize) / 2.0).toInt()

        val edgeSize: Int
            get() = DensityUtil.dp2px(37f)

    }

    companion object {

        private const val EXTRA_KEY_EDIT_VIDEO_PATH = "bundle_key_4_feed_video_edit_path"
        private const val EXTRA_KEY_EDIT_VIDEO_COVER_PATH = "bundle_key_4_feed_video_edit_cover_path"
        private const val EXTRA_KEY_EDIT_VIDEO_COVER_INDEX = "bundle_key_4_feed_video_edit_cover_index"

        /**
         * With a null activity nothing starts; the result arrives in the caller's onActivityResult
         * under requestCode.
         */
        fun start(activity: Activity?, videoPath: String?, coverIndex: Int?, requestCode: Int) {
            val intent = Intent(activity, FeedVideoEditSelectCoverActivity::class.java)
            intent.putExtra(EXTRA_KEY_EDIT_VIDEO_PATH, videoPath)
            intent.putExtra(EXTRA_KEY_EDIT_VIDEO_COVER_INDEX, coverIndex)
            activity?.startActivityForResult(intent, requestCode)
        }

    }

}
