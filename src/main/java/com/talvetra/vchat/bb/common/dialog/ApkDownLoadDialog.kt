/*
 * Shows a dialog that either opens an already installed target package or downloads an APK and
 * passes it to the system installer. onViewReady reads loadingDialog to choose between the two
 * layouts. loadingDialog queries the PackageManager each time it is read. initListeners then loads
 * both images and, only when the package is absent, deletes any same-named old file and starts an
 * asynchronous download. DownloadManager callbacks post their view updates through
 * MomoMainThreadExecutor, and success dismisses the dialog before opening the file. Dismissal
 * cancels the stored Call, and the arguments bundle written by Factory.newInstance supplies every
 * input.
 */
package com.talvetra.vchat.bb.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider

import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.mmdns.MomoMainThreadExecutor
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.util.collection.FileUtil2
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.util.DoubleClickInterceptor

import java.io.File

import okhttp3.Call

class ApkDownLoadDialog : BaseDialogFragment(), View.OnClickListener {
    private var downloadNotice: TextView? = null

    private var appNameImage: ImageView? = null

    private var logoImage: ImageView? = null

    private var progressBar: ProgressBar? = null

    private var progressText: TextView? = null

    private var stopButton: TextView? = null

    private var jumpButton: TextView? = null

    /**
     * Holds the running download so the dismiss listener can cancel it; stays null in installed
     * mode, where no download starts.
     */
    private var downloadCall: Call? = null


    companion object Factory {
        @Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
        fun newInstance(downloadUrl: String, logoUrl: String, appName: String): ApkDownLoadDialog {
            val f = ApkDownLoadDialog()
            val bundle = Bundle()
            bundle.putString("downloadUrl", downloadUrl)
            bundle.putString("logoUrl", logoUrl)
            bundle.putString("appName", appName)
            f.arguments = bundle
            return f
        }
    }

    override fun onViewReady(view: View) {
        appNameImage = view.findViewById(R.id.iv_app_name)
        logoImage = view.findViewById(R.id.iv_app_logo)
        stopButton = view.findViewById(R.id.tv_stop)
        progressText = view.findViewById(R.id.tv_progress)
        jumpButton = view.findViewById(R.id.tv_jump)
        downloadNotice = view.findViewById(R.id.tv_download_notice)
        progressBar = view.findViewById(R.id.download_progress)

        // True (package installed) shows the jump and close buttons only; false shows the progress
        // bar, percentage, notice and a stop button.
        if (loadingDialog) {
            jumpButton?.visibility = View.VISIBLE
            stopButton?.text = "关闭"

            progressBar?.visibility = View.GONE
            progressText?.visibility = View.GONE
            downloadNotice?.visibility = View.GONE
        } else {
            jumpButton?.visibility = View.GONE
            stopButton?.text = "停止下载"

            progressBar?.visibility = View.VISIBLE
            progressText?.visibility = View.VISIBLE
            downloadNotice?.visibility = View.VISIBLE
        }

        stopButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return
                }
                // Dismissing fires the dismiss listener below, which cancels any running download.
                dismiss()
            }

        })

        jumpButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return
                }
                dismiss()
                launchInstalledApp()
            }

        })

        // With no download started, the safe call skips cancel, so this listener then does
        // nothing.
        setNonNullDismissListener { DialogInterface ->
            downloadCall?.cancel()
        }
        dialog?.setOnKeyListener(BackKeyListener())
    }

    /**
     * Returning true for every KEYCODE_BACK event consumes it, so the back key never closes the
     * dialog and the buttons are the only way out.
     */
    class BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // 如果是返回键，则处理；否则交给其他层处理
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    override fun getLayoutId(): Int {

        return R.layout.bbc_apk_download_dialog
    }

    override fun initListeners() {
        val appName = arguments?.getString("appName");
        appNameImage?.let {
            GlideManagers.with(it).load(appName).into(it)
        }

        val logoUrl = arguments?.getString("logoUrl");
        logoImage?.let {
            GlideManagers.with(it).load(logoUrl).into(it)
        }

        if (!loadingDialog) {
            val downloadUrl = arguments?.getString("downloadUrl");
            val fileName: String? =
                downloadUrl?.substring(downloadUrl.lastIndexOf('/') + 1)

            // Removes a leftover file at the target path so the download writes a fresh copy.
            FileUtil2.deleteRecursively(DeviceInfo.getAppContext2().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + fileName)

            // Both !! operators throw NullPointerException if the external downloads directory or
            // the URL is null.
            startDownload(
                downloadUrl,
                DeviceInfo.getAppContext2().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath!!,
                fileName!!
            )
        }
    }

    private fun startDownload(url: String?, directoryPath: String, fileName: String) {
        downloadCall = DownloadManager.getInstance().downloadAsync(
            url,
            directoryPath,
            fileName,
            object : DownloadManager.DownloadListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File?) {
                    MomoMainThreadExecutor.post(object : Runnable {
                        override fun run() {
                            // Forces the display to 100% in case the last progress callback
                            // reported less.
                            progressBar?.progress = 100
                            progressText?.text = 100.toString() + "%"

                            dismiss()
                            // The application context has no activity task, which is why
                            // openApkFile adds FLAG_ACTIVITY_NEW_TASK; the Boolean result is
                            // ignored here.
                            openApkFile(
                               DeviceInfo.getAppContext2(),
                                file!!, "application/vnd.android.package-archive"
                            )
                        }

                    })

                }

                override fun onProgress(progress: Int) {
                    MomoMainThreadExecutor.post(object : Runnable {
                        override fun run() {
                            progressBar?.progress = progress
                            // Reading back from the bar shows the value after ProgressBar clamps
                            // it to its range, so 120 with a max of 100 displays "100%".
                            progressText?.text = progressBar?.progress.toString() + "%"
                        }

                    })

                }

                override fun onError(e: Exception?) {
                    // Errors are only printed; the dialog stays open at its last progress until
                    // the user stops it.
                    e?.printStackTrace()
                }

            })
    }

    /**
     * Returns false if the file is missing or anything throws, including startActivity finding no
     * handler; true once the intent has been started.
     */
    fun openApkFile(
        context: Context,
        file: File,
        mimeType: String?
    ): Boolean {
        try {
            if (!file.exists()) return false
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri: Uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".vchatProvider",
                    file
                )
                intent.setDataAndType(contentUri, mimeType)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.setDataAndType(Uri.fromFile(file), mimeType)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Only runs the double-click check; the buttons use their own listeners set in onViewReady.
     */
    override fun onClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
    }

    // 目标应用是否已安装
    private val loadingDialog: Boolean
        get() {
            // Without an attached context this reports not installed, which selects download mode.
            val pm = context?.packageManager ?: return false
            try {
                // Only whether NameNotFoundException is thrown matters; the returned info is
                // discarded.
                pm.getPackageInfo("com.talvetra.ttqchat", PackageManager.GET_ACTIVITIES)
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
            return true
        }

    private fun launchInstalledApp() {
        // Null when the package has no launcher activity, in which case nothing is started.
        val launchIntent = context?.packageManager?.getLaunchIntentForPackage("com.talvetra.ttqchat")
        launchIntent?.let { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        }
    }
}
