/*
 * Shows a full-screen dialog that plays a PAG animation from a URL. The file is cached under a
 * name derived from hashing the URL. The dialog must be shown before playPag is called, because
 * onCreate is what assigns pagView; until then every pagView call is skipped by the safe calls.
 * playPag either loads the cached file at once or downloads it into the same cache directory and
 * plays it on success. Tapping the root layout, or lifting a finger over a layer whose editable
 * index is 0, dismisses the dialog.
 */
package com.talvetra.vchat.module.payment.customview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.mm.mmutil.HashUtil

import java.io.File

import org.libpag.PAGFile
import org.libpag.PAGView

class PagPlayerDialog : Dialog {
    constructor(context: Context) : super(context, R.style.bbc_VchatFullDialogTheme)

    private var pagView: PAGView? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_dialog_pag)
        pagView = findViewById(R.id.pag_view) as PAGView
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Clicks the interceptor rejects as repeats leave the dialog open.
        findViewById<View>(R.id.fl_root).setOnClickListener{ view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            this.dismiss()
        }

    }

    fun playPag(pagUrl:String?){
        if (pagUrl == null){
            return
        }
        // Stopping and clearing the old composition first keeps a previous animation from showing
        // while the new file loads or downloads.
        pagView?.stop()
        pagView?.setComposition(null)
        // The same URL always hashes to the same name, so a later call with that URL finds the
        // cached file instead of downloading again.
        val pagViewFileName = HashUtil.hash(pagUrl)?.plus(".pag")
        val pagFilePath = StoragePaths.getMicWaveCacheDir().absolutePath + "/" + pagViewFileName

        // Only a non-empty file counts as cached, so a missing or empty file triggers a fresh
        // download.
        if (FileUtils.isNonEmptyFile(pagFilePath)) {
            val pagFile: PAGFile? = PAGFile.Load(pagFilePath)
            pagView?.setComposition(pagFile)
            pagView?.play()
        } else {
            DownloadManager.getInstance().downloadAsync(pagUrl, StoragePaths.getMicWaveCacheDir().absolutePath, pagViewFileName, object : DownloadManager.DownloadListener {
                override fun onStart() {
                }

                override fun onProgress(progress: Int) {
                }

                // The animation is loaded from the path the download reports.
                override fun onSuccess(file: File) {
                    val pagFile: PAGFile? = PAGFile.Load(file.absolutePath)
                    pagView?.setComposition(pagFile)
                    pagView?.play()
                }

                // On a failed download nothing plays, and the dialog stays blank until closed.
                override fun onError(e: Exception) {
                }
            })
        }
        // Each playPag call replaces this listener, and returning true consumes every touch on the
        // view.
        pagView?.setOnTouchListener{ mv, event ->
            // a tap released on the editable layer closes the dialog
            if (event.action == 1) {
                pagView!!.getLayersUnderPoint(event.x, event.y)?.let {
                    for (editLayer in it) {
                        if (editLayer != null && editLayer.editableIndex() == 0) {
                            this.dismiss()
                        }
                    }
                }
            }
            true
        }
    }
}
