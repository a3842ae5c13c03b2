/*
 * Applies gradient text shaders and downloadable fonts to TextViews, and registers a font with
 * PAGFont. Each font method first looks for its file under StoragePaths and builds a Typeface from
 * it. If the file is absent, it starts an async DownloadManager download with a listener that
 * applies the font once the file arrives. The main and secondary fonts share one pending Call in
 * fontCall and one TextViewFontCallback in currentCallback, so starting either download cancels
 * the previous one and releases its view. The songti download keeps its own songtiCall.
 */
package com.talvetra.vchat.chat.common.util

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.widget.TextView
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import okhttp3.Call
import org.libpag.PAGFont
import java.io.File
import java.lang.ref.WeakReference

/**
 * View 相关工具类
 * 用于设置渐变文字、字体等
 */
object ViewUtil {
    /**
     * Pending main or secondary font download. It is replaced each time one starts and set to null
     * by TextViewFontCallback.release.
     */
    private var fontCall: Call? = null
    /**
     * Pending songti download. It is cancelled before a new one starts and cleared by
     * FontDownloadListener on success or error.
     */
    private var songtiCall: Call? = null
    /**
     * Set once getInstance has registered songti.ttf with PAGFont, so later calls return at once.
     * It stays false while the file is missing, so a later call tries again.
     */
    private var songtiRegistered = false
    /**
     * Callback of the latest main or secondary download. It is released before a new one is
     * created, so an older download no longer holds a view or listener.
     */
    private var currentCallback: TextViewFontCallback? = null

    // 设置字体下载 Call（用于取消）
    fun setFontCall(call: Call?) {
        // Called with null by TextViewFontCallback.release once a download finishes or fails.
        this.fontCall = call
    }

    // 设置宋体下载 Call（用于取消）
    fun setSongtiCall(call: Call?) {
        this.songtiCall = call
    }

    /**
     * 为 TextView 的文字设置渐变
     *
     * @param view TextView 对象
     * @param startColor 起始颜色（十六进制字符串，如 "#FFFFFF"）
     * @param endColor 结束颜色（十六进制字符串，如 "#000000"）
     * @param isSpan 为 true 时在文本宽度中点处竖直渐变
     */
    fun applyGradient(view: TextView?, startColor: String, endColor: String, isSpan: Boolean) {
        if (view == null || view.context == null)
            return

        // Both colors must be strings Color.parseColor accepts, such as #RRGGBB or #AARRGGBB. An
        // unparseable string throws IllegalArgumentException to the caller.
        val startColorInt = Color.parseColor(startColor)
        val endColorInt = Color.parseColor(endColor)
        val paint = view.paint
        val shader: LinearGradient

        if (isSpan) {
            // 以文本宽度中点为横坐标竖直渐变
            val width = paint.textSize * view.text.length

            shader = LinearGradient(
                width / 2,
                0f,
                width / 2,
                view.height.toFloat(),
                startColorInt,
                endColorInt,
                Shader.TileMode.CLAMP
            )
        } else {
            // 普通文本：从左上到右下渐变
            val width = paint.textSize * view.text.length

            // The same estimate puts the diagonal from (0,0) to (560, height) in that example.
            // CLAMP extends the end colors past the gradient's ends.
            shader = LinearGradient(
                0f,
                0f,
                width,
                view.height.toFloat(),
                startColorInt,
                endColorInt,
                Shader.TileMode.CLAMP
            )
        }

        // The shader is set on the view's own paint, so it stays for later draws. invalidate makes
        // the view redraw with it.
        paint.setShader(shader)
        view.invalidate()
    }

    /**
     * 应用默认字体到 TextView
     *
     * @param context Context 对象
     * @param view TextView 对象
     */
    @JvmStatic
    fun applyFont(context: Context?, view: TextView?) {
        if (context == null)
            return

        // Only the context is null-checked; applyTypeface either loads the file or starts the
        // download.
        applyTypeface(view)
    }

    /**
     * 获取 Typeface（从文件加载）
     *
     * @param context Context 对象
     * @return Typeface 对象
     */
    @JvmStatic
    fun getTypeface(context: Context?): Typeface? {
        if (context == null)
            return null
        // Returns null for a null context or a missing file, and unlike applyTypeface never starts
        // a download.
        return loadTypefaceFromFile(context)
    }

    /**
     * 从本地字体文件加载字体
     *
     * @param context Context 对象
     * @return Typeface 对象，失败返回 null
     */
    @JvmStatic
    fun loadTypefaceFromFile(context: Context?): Typeface? {
        try {
            val file: File = File(StoragePaths.getAlibabaFontPath())
            if (file.exists()) {
                return Typeface.createFromFile(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Typeface 加载监听器
     */
    interface TypefaceLoadListener {
        /**
         * 字体加载成功回调
         * @param typeface 加载的字体
         */
        fun onTypefaceLoaded(typeface: Typeface?)
    }

    /**
     * When the file exists, the listener is called synchronously on the calling thread. Otherwise
     * TextViewFontCallback calls it on the main thread after the download, and does not call it if
     * the download fails.
     */
    @JvmStatic
    fun loadTypeface(context: Context?, listener: TypefaceLoadListener) {
        try {
            val file: File = File(StoragePaths.getAlibabaFontPath())
            if (file.exists()) {
                val typeface: Typeface? = Typeface.createFromFile(file)
                listener.onTypefaceLoaded(typeface)
            } else {
                // 字体文件不存在，使用监听器版本下载
                downloadAlibabaWithListener(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // apply主字体
    @JvmStatic
    fun applyTypeface(view: TextView?) {
        try {
            val file: File = File(StoragePaths.getAlibabaFontPath())
            if (file.exists()) {
                val typeface: Typeface? = Typeface.createFromFile(file)
                view?.typeface = typeface
            } else {
                // The download callback holds the view only weakly, so a view collected before the
                // download ends is skipped.
                downloadAlibaba(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // apply 副字体
    @JvmStatic
    fun applySecondaryTypeface(view: TextView?) {
        try {
            val file: File = File(StoragePaths.getSmileySansFontPath())
            if (file.exists()) {
                val typeface: Typeface? = Typeface.createFromFile(file)
                view?.typeface = typeface
            } else {
                // Shares fontCall and currentCallback with the main font, so a secondary download
                // cancels a pending main download and vice versa.
                downloadSmiley(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 注册宋体
    @JvmStatic
    fun getInstance() {
        // Registers songti.ttf only if it is already in the font directory; this method never
        // downloads it.
        if (songtiRegistered) {
            return
        }

        val fontPath: String = StoragePaths.getFontDir() + File.separator + "songti.ttf"
        if (FileUtils.isExistingFile(fontPath)) {
            PAGFont.RegisterFont(fontPath)
            songtiRegistered = true
        }
    }

    /**
     * 异步加载宋体 Typeface
     * @param callback 加载完成后的回调
     */
    @JvmStatic
    fun loadTypefaceAsync(callback: FontLoaderCallback?) {
        try {
            val file: File = File(StoragePaths.getSongtiFontPath())
            if (file.exists()) {
                val typeface: Typeface? = Typeface.createFromFile(file)
                // Delivered synchronously when the file exists. After a download,
                // FontDownloadListener delivers on whatever thread DownloadManager reports
                // success, without posting to the main thread.
                callback?.deliver(typeface)
            } else {
                // 文件不存在，异步下载宋体字体
                downloadSongti(callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Links a songti download to a FontLoaderCallback and clears songtiCall when the download ends
     * either way. The next loadTypefaceAsync therefore has nothing stale to cancel.
     */
    private class FontDownloadListener(private val callback: FontLoaderCallback?) :
        DownloadManager.DownloadListener {
        override fun onStart() {
        }

        override fun onProgress(i: Int) {
        }

        override fun onSuccess(file: File?) {
            if (file != null) {
                // With a null file or an error, the callback is never invoked.
                val typeface = Typeface.createFromFile(file)
                callback?.deliver(typeface)
            }
            songtiCall = null
        }

        override fun onError(e: Exception?) {
            songtiCall = null
        }
    }

    // 回调类，用于保存替换字体后的回调
    class FontLoaderCallback(private var callback: ((Typeface?) -> Unit)?) {
        fun setCallback(callback: ((Typeface?) -> Unit)?) {
            this.callback = callback
        }

        /**
         * 加载完成后的回调
         */
        fun deliver(typeface: Typeface?) {
            callback?.invoke(typeface)
        }
    }

    // 下载宋体
    private fun downloadSongti(callback: FontLoaderCallback?) {
        // Cancels any earlier songti download, then saves songti.ttf into
        // StoragePaths.getFontDir(), the path getInstance checks before registering.
        songtiCall?.cancel()
        songtiCall =
            DownloadManager.getInstance() .downloadAsync(
                "https://fonts.example/songti.ttf",
                StoragePaths.getFontDir(),
                "songti.ttf",
                FontDownloadListener(callback)
            )
    }

    // 下载主字体
    private fun downloadAlibaba(view: TextView?) {
        // 取消之前的请求
        fontCall?.cancel()

        // 释放之前的回调
        currentCallback?.release()

        // 创建新的回调实例
        currentCallback = TextViewFontCallback(view)
        // The old call is cancelled and the old callback released before the new ones are stored,
        // so a late success from the old download finds an empty view reference.
        fontCall =
            DownloadManager.getInstance()
                .downloadAsync(
                    "https://fonts.example/AlibabaPuHuiTi-2-115-Black.ttf",
                    StoragePaths.getFontDir(),
                    "AlibabaPuHuiTi-2-115-Black.ttf",
                    currentCallback
                )
    }

    // 下载副字体
    private fun downloadSmiley(view: TextView?) {
        // 取消之前的请求
        fontCall?.cancel()

        // 释放之前的回调
        currentCallback?.release()

        // 创建新的回调实例
        currentCallback = TextViewFontCallback(view)
        // Saved under its own file name in the font directory, where applySecondaryTypeface looks
        // for the secondary font path on later calls.
        fontCall =
            DownloadManager.getInstance()
                .downloadAsync(
                    "https://fonts.example/SmileySans-Oblique.otf",
                    StoragePaths.getFontDir(),
                    "SmileySans-Oblique.otf",
                    currentCallback
                )
    }

    // 需要TypefaceLoadListener的下载方法
    private fun downloadAlibabaWithListener(listener: TypefaceLoadListener?) {
        // 取消之前的请求
        fontCall?.cancel()

        // 释放之前的回调
        currentCallback?.release()

        // 创建新的回调实例
        currentCallback = TextViewFontCallback(null)
        // With no view attached, the only effect of a successful download is this listener's call
        // on the main thread.
        currentCallback?.setListener(listener)
        fontCall =
            DownloadManager.getInstance()
                .downloadAsync(
                    "https://fonts.example/AlibabaPuHuiTi-2-115-Black.ttf",
                    StoragePaths.getFontDir(),
                    "AlibabaPuHuiTi-2-115-Black.ttf",
                    currentCallback
                )
    }

    /**
     * TextView 字体下载回调
     */
    class TextViewFontCallback : DownloadManager.DownloadListener {
        /**
         * A weak reference, so a pending download does not keep the TextView and its context
         * alive.
         */
        private val viewRef: WeakReference<TextView?>
        private var listener: TypefaceLoadListener? = null

        // 构造函数，支持 TextView 或 null
        constructor(view: TextView?) {
            this.viewRef = WeakReference<TextView?>(view)
        }

        override fun onStart() {
        }

        override fun onProgress(i: Int) {
        }

        override fun onSuccess(file: File?) {
            try {
                // A null file falls back to the main font path, whichever font was requested.
                val newFile: File = file ?: File(StoragePaths.getAlibabaFontPath())
                if (newFile.exists()) {
                    val typeface: Typeface? = Typeface.createFromFile(newFile)
                    // 在 View 所在线程设置字体
                    val view = viewRef.get()
                    if (view != null) {
                        // view.post runs the assignment on the view's UI thread, whatever thread
                        // onSuccess arrives on.
                        view.post(Runnable { view.typeface = typeface })
                    }
                    // 如果有 listener，也通知它
                    val typefaceListener = listener
                    // The listener is copied into a local first, because release in finally clears
                    // the field before the posted runnable runs.
                    ThreadPool.postOnMainThread(Runnable { typefaceListener?.onTypefaceLoaded(typeface) })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // release runs after a success, a missing file or an exception alike, so each
                // callback is single-use.
                release()
            }
        }

        override fun onError(e: Exception?) {
            // 加载失败，清理引用
            release()
        }

        // 释放所有引用
        fun release() {
            // Also clears the shared fontCall, so no stale Call is cancelled when the next main or
            // secondary download starts.
            viewRef.clear()
            ViewUtil.setFontCall(null)
            listener = null
        }

        fun setListener(listener: TypefaceLoadListener?) {
            this.listener = listener
        }
    }
}
