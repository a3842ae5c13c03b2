/*
 * Supplies EmojiCompat with emoji metadata from a font kept in the app's files directory,
 * downloading the font when it is missing. EmojiCompat calls FontLoader.load, which uses a cached
 * non-empty font directly. Otherwise it fetches a zip from the stored "emoji_font_url", renames
 * it, unzips it beside the target and then reads the extracted font. Each path ends by reporting
 * to the callback through onLoaded or onFailed.
 */
package com.talvetra.vchat.bb.common.widget.emoji.font

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import java.io.File
import java.io.FileInputStream

class FontConfig : EmojiCompat.Config {

    class FontLoader(private val mContext: Context) : EmojiCompat.MetadataRepoLoader {
        override fun load(loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
            val emojiFontsFolder = File(mContext.filesDir.absolutePath + File.separator + "emoji_font")
            if (!emojiFontsFolder.exists()) {
                emojiFontsFolder.mkdirs()
            }
            val file = File(emojiFontsFolder, "NotoColorEmojiCompat.ttf")
            // A zero-length file is treated as a broken earlier write, so it is deleted and
            // fetched again.
            if (file.exists() && file.length() > 0) {
                loadFromFile(file, loaderCallback)
            } else {
                if (file.exists()) {
                    file.delete()
                }
                downloadFont(emojiFontsFolder, file, loaderCallback)
            }
        }

        private fun downloadFont(emojiFontsFolder: File,
                                 target: File,
                                 loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
            val url = PreferenceCache.getInstance().get("emoji_font_url", "") as String
            // With no URL stored, loading fails at once with a null throwable.
            if (TextUtils.isEmpty(url)) {
                loaderCallback.onFailed(null)
                return
            }
            // The download goes to a .tmp name, so a partial transfer does not sit under the font
            // name that load checks.
            DownloadManager.getInstance().downloadAsync(url, emojiFontsFolder.absolutePath, "NotoColorEmojiCompat.ttf.tmp", object : DownloadManager.DownloadListener {
                override fun onStart() {
                }

                override fun onProgress(progress: Int) {
                }

                override fun onError(exp: Exception?) {
                    loaderCallback.onFailed(exp)
                }

                override fun onSuccess(downLoadFile: File?) {
                    // The download is a zip archive that contains the font file
                    if (downLoadFile != null && downLoadFile.exists() && downLoadFile.length() > 0) {
                        // For the target emoji_font/NotoColorEmojiCompat.ttf, the archive becomes
                        // emoji_font/NotoColorEmojiCompat.ttf.zip and is unzipped into emoji_font.
                        // The archive must therefore hold the font file at its top level.
                        val downloadFile = File(target.parent, target.name + ".zip")
                        val renameResult = downLoadFile.renameTo(downloadFile)
                        // Unzipping is attempted only if the rename succeeded, and either failure
                        // falls through to onFailed.
                        val zipResult = renameResult && FileUtils.unzipFile(downloadFile.absolutePath, downloadFile.parent)
                        if (zipResult) {
                            loadFromFile(target, loaderCallback)
                            downloadFile.delete()
                            return
                        }
                    }
                    loaderCallback.onFailed(null)
                }
            })
        }

        /**
         * The typeface and the metadata come from the same file. Any exception, such as an
         * unreadable or invalid font, is reported through onFailed instead of being thrown.
         */
        private fun loadFromFile(emojiFile: File, loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
            try {
                val typeface = Typeface.createFromFile(emojiFile)
                val inputStream = FileInputStream(emojiFile)
                loaderCallback.onLoaded(
                        MetadataRepo.create(typeface, inputStream)
                )
            } catch (e: Exception) {
                loaderCallback.onFailed(e)
            }
        }
    }

    /**
     * The context is passed straight to FontLoader, which uses it only to find the files
     * directory.
     */
    constructor(context: Context) : super(FontLoader(context))

    companion object
}
