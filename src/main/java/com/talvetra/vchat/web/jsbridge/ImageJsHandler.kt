/*
 * Serves two web bridge requests: saving a base64 image sent by the page into the photo album, and
 * picking an image that is then uploaded to a URL the page gives. Saving runs from a choice dialog
 * through a storage permission check in SaveImageChoiceListener. It then decodes and writes the
 * file on a ThreadPool worker and posts back to register the file and answer the page. Upload is
 * two-step: showImagePicker stores the callback, path and url in fields and opens the gallery,
 * camera or a chooser, and uploadImage later sends the picked file with those stored values
 * through a Retrofit service chosen by the URL's host.
 */
package com.talvetra.vchat.web.jsbridge

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.galravan.mmenc.util.Base64
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.api.service.RawRequestService
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.dialog.CommonChoiceCenterDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.MediaStoreUtils
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.satistics.log.ProfileLog2
import com.talvetra.vchat.web.WebJsInterface
import com.talvetra.vchat.widget.ImageSelectDialog
import com.meldatra.login.api.AccountHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * One instance holds only one pending upload request, so a newer getImageUploadUrl call overwrites
 * the callback, url and path that uploadImage will use.
 */
class ImageJsHandler : JsBridgeHandler() {

    companion object {

        /**
         * These companion helpers let SaveImageChoiceListener, which is not an inner class, reach
         * the handler's private members through an explicit handler reference.
         */
        private fun getPermissionMessage(handler: ImageJsHandler): String {
            return handler.permissionTip
        }

        private fun handleSaveImage(handler: ImageJsHandler, json: JSONObject?) {
            handler.saveImage(json)
        }

        /**
         * Runs on the ThreadPool worker. The file is named from the current millis, so a value of
         * 1234 gives 1234.png in the save directory. Registering the file and answering the page
         * are posted to DeviceInfo's handler, after the write has completed.
         */
        private fun saveBase64Image(base64: String, handler: ImageJsHandler, callback: String?) {
            ThreadPool.setThreadName("Thread-MediaBridge-execute")
            val fileName = System.currentTimeMillis().toString() + ".png"
            val target = File(StoragePaths.getSaveImageDir(), fileName)
            // The base64 text becomes bytes first because this Base64.decode takes a byte array.
            val bytes = base64.toByteArray()
            FileUtils.writeBytes(Base64.decode(bytes), target.absolutePath)
            DeviceInfo.getHandler().post { onImageSaved(target, handler, callback) }
        }

        private fun onImageSaved(file: File, handler: ImageJsHandler, callback: String?) {
            MediaStoreUtils.addImageToMediaStore(file)
            handler.sendSaveResult(callback, file.absolutePath, true)
        }

        /**
         * Choice 1 opens the gallery and 2 opens the camera. Any other value is ignored.
         */
        private fun onPickerChoice(handler: ImageJsHandler, activity: Activity, choice: Int) {
            when (choice) {
                1 -> handler.openGallery(activity)
                2 -> handler.openCamera(activity)
            }
        }
    }

    /**
     * Built once per instance from the app name resource plus fixed text asking the user to grant
     * external storage access in the app's permission settings.
     */
    private val permissionTip =
        DeviceInfo.getString2(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"

    /**
     * Both services are created on first use and then reused for the life of the handler.
     */
    private var defaultService: RawRequestService? = null
    private var secondaryService: RawRequestService? = null
    /**
     * These three are set by showImagePicker and read by uploadImage. They stay null until a
     * picker request arrives.
     */
    private var savePath: String? = null
    private var uploadUrl: String? = null
    private var callbackId: String? = null

    override fun handle(
        activity: AppCompatActivity?,
        wji: WebJsInterface?,
        wv: WebView?,
        method: String?,
        key: String?,
        params: JSONObject?
    ): Boolean {
        // Unknown keys fall through and still return true. For saveImagesToAlbum a null activity
        // or fragment manager skips the dialog but also returns true.
        when (key) {
            "saveImagesToAlbum" -> activity?.supportFragmentManager?.let { fm ->
                CommonChoiceCenterDialog.show(fm, "保存图片", "取消")
                    .setChoiceListener(SaveImageChoiceListener(activity, this, params))
            }
            "getImageUploadUrl" -> {
                if (activity == null) return false
                showImagePicker(params, activity)
            }
        }
        return true
    }

    private fun saveImage(json: JSONObject?) {
        // optString gives an empty string for a missing key. These values are null only when json
        // itself is null, which the elvis on imgBase64 turns into an empty string.
        val callback = json?.optString("callback")
        val imgBase64 = json?.optString("imgbase64") ?: ""
        val webSource = json?.optString("web_source")

        // An empty or missing image answers failure right away without touching storage or
        // logging.
        if (TextUtils.isEmpty(imgBase64)) {
            sendSaveResult(callback, "", false)
            return
        }

        // The write is asynchronous, so the logging below runs at once and records the attempt,
        // not a finished save.
        ThreadPool.runAsync {
            saveBase64Image(imgBase64, this, callback)
        }

        ProfileLog2.instance.logActivitySavePic(webSource)

        val info = JSONObject()
        info.put("web_source", webSource)
        info.put("time", System.currentTimeMillis().toString())
        info.put("userid", AccountHelper.getUserId())
        // The entry is cached first, then flushLogs is called.
        RoomServiceRouter.cacheLocalError(
            "app_save_pic",
            info.toString(),
            VchatLocalErrorType.SAVE_IMAGE_ALBUM
        )
        RoomServiceRouter.flushLogs()
    }

    private fun showImagePicker(json: JSONObject?, activity: Activity) {
        callbackId = json?.optString("callback")
        // optInt defaults to 0, so a request without "method" shows the chooser. With a null json
        // the method is null and no branch runs.
        val method = json?.optInt("method")
        savePath = json?.optString("path")
        uploadUrl = json?.optString("url")

        when (method) {
            0 -> {
                // The chooser is shown only for BaseUIActivity hosts. Otherwise method 0 does
                // nothing.
                if (activity is BaseUIActivity) {
                    val dialog = ImageSelectDialog.newInstance()
                    dialog.show(activity.supportFragmentManager, ImageSelectDialog::class.java.simpleName)
                    dialog.setItemClickListener { choice -> onPickerChoice(this, activity, choice) }
                }
            }
            1 -> openGallery(activity)
            2 -> openCamera(activity)
        }
    }

    private fun openCamera(activity: Activity) {
        SelectImageNavigator.startTakePhoto(Bundle(), activity, 1001)
    }

    private fun openGallery(activity: Activity) {
        val extras = Bundle()
        extras.putInt("pic_mode", 1)
        extras.putInt("pic_count", 1)
        SelectImageNavigator.startSelectWithBundle(extras, activity, 7003)
    }

    /**
     * Relies on the fields from the latest showImagePicker call. Without one, url, path and
     * callback are all null.
     */
    fun uploadImage(imagePath: String) {
        uploadFile(imagePath, uploadUrl, savePath, callbackId)
    }

    /**
     * Success sends ec 0 with a message and the saved path. Failure sends ec 500 with a retry
     * message and an empty path.
     */
    private fun sendSaveResult(callback: String?, imagePath: String?, saved: Boolean) {
        val json = JSONObject()
        if (saved) {
            json.put("ec", 0)
            json.put("em", "已保存至相册")
            json.put("imagepath", imagePath)
        } else {
            json.put("ec", 500)
            json.put("em", "保存失败，请重试")
            json.put("imagepath", "")
        }
        json.put("data", null)
        notifyCallback(callback, json.toString())
    }

    private fun getDefaultService(): RawRequestService {
        if (defaultService == null) {
            defaultService = ServiceLocator.instance.createDefaultService(RawRequestService::class.java)
        }
        return defaultService!!
    }

    private fun getSecondaryService(): RawRequestService {
        if (secondaryService == null) {
            secondaryService = ServiceLocator.instance.createDefaultService(RawRequestService::class.java)
        }
        return secondaryService!!
    }

    // Picks the service instance that matches the upload host
    private fun getServiceForHost(host: String?): RawRequestService {
        // A null host, from an unparsable URL, goes to isVchatApiHost unchanged.
        return if (DeviceInfo.isVchatApiHost(host)) {
            getSecondaryService()
        } else {
            getDefaultService()
        }
    }

    private fun uploadFile(imagePath: String?, url: String?, storagePath: String?, callback: String?) {
        // A parse exception becomes a null host instead of aborting the upload.
        val host = try {
            Uri.parse(url).host
        } catch (e: Exception) {
            null
        }
        val service = getServiceForHost(host)
        val file = File(imagePath ?: "")
        // The body is always labelled image/jpeg and sent as the form field "upload" under the
        // file's own name.
        val body = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val part = MultipartBody.Part.createFormData("upload", file.name, body)
        // enqueue runs asynchronously. The callback id is captured now, so a later picker request
        // changing callbackId cannot redirect this response.
        service.uploadFile(url, storagePath, part).enqueue(UploadCallback(callback))
    }

    override fun reset() {}

    /**
     * Inner, so it can call the outer handler's notifyCallback. Network failures and non-2xx
     * responses both produce the same ec 500 JSON.
     */
    inner class UploadCallback(
        private val callbackId: String?
    ) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            val json = JSONObject()
            json.put("ec", 500)
            json.put("em", "上传失败，请重试")
            json.put("data", null)
            notifyCallback(callbackId, json.toString())
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                val body = response.body()
                // A successful response forwards the server's raw body text to the page unchanged,
                // or null if there is no body.
                notifyCallback(callbackId, body?.string())
            } else {
                val json = JSONObject()
                json.put("ec", 500)
                json.put("em", "上传失败，请重试")
                json.put("data", null)
                notifyCallback(callbackId, json.toString())
            }
        }
    }

    /**
     * Holds the handler explicitly and reaches its private members through the companion helpers.
     */
    class SaveImageChoiceListener(
        private val activity: AppCompatActivity,
        private val handler: ImageJsHandler,
        private val json: JSONObject?
    ) : CommonChoiceCenterDialog.ChoiceListener {

        override fun onFirstChoice() {
            // When the permission is already granted, MIUI devices get an extra storage-ops check.
            // If that check fails, a manual-settings dialog is shown and nothing is saved. Without
            // the permission, a request and a tip are shown instead, and nothing in this listener
            // resumes the save after a grant.
            if (PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE_PERMISSIONS)) {
                if (PermissionUtils.isMiui()) {
                    if (!PermissionUtils.isStorageOpsAllowed(activity)) {
                        PermissionUtils.showManualPermissionDialog(activity, getPermissionMessage(handler))
                        return
                    }
                }
                handleSaveImage(handler, json)
            } else {
                PermissionUtils.requestPermissionsWithRationale(
                    activity,
                    PermissionConstants.STORAGE_PERMISSIONS,
                    PermissionConstants.STORAGE_DESCRIPTIONS,
                    33
                )
                PermissionTipHelper.showStorageTip(activity)
            }
        }

        override fun onSecondChoice() {
        }
    }
}
