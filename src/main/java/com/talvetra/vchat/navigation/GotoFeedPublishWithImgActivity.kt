/*
 * Opens the feed publish screen through ARouter with fields from the JSON text under "prm", first
 * saving an optional "img" payload as a PNG file. Storage permission is checked before any work.
 * When it is missing, a request with code 33 is made and a one-shot listener later repeats the
 * same work. That listener uses the fields prmString and activity saved by gotoAction, so a later
 * call on the same instance overwrites what a pending request will use. Image decoding and writing
 * run on a ThreadPool worker, and the media store update and navigation are posted to DeviceInfo's
 * handler.
 */
package com.talvetra.vchat.navigation

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.galravan.mmenc.util.Base64
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.chat.common.util.ContextUtils
import com.talvetra.vchat.bb.common.permission.PermissionDispatcher
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.MediaStoreUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class GotoFeedPublishWithImgActivity : BaseGotoNavigationHandler {

    /**
     * Raw "prm" JSON text kept so the permission listener can parse it again once the request
     * result arrives.
     */
    private var prmString = ""
    private var mIsPermissionRequesting = false
    /**
     * Tip text for the manual permission dialog, built once when the handler is created, with the
     * app name in front.
     */
    private val mPermissionTips: String = DeviceInfo
            .getString2(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"
    /**
     * Activity from the latest gotoAction, used by the listener to dismiss the tip and show the
     * denial dialog.
     */
    private var activity: Activity? = null


    override fun gotoAction(context: Context?, map: HashMap<String, String>?, callback: ResultCallback?) {
        // A null context or one with no activity ends the call before any state is stored beyond
        // this field.
        val act: Activity? = if (context == null) null else ContextUtils.findActivity(context)
        this.activity = act
        if (act == null) return
        if (map == null) return
        // checkPermission runs before the emptiness test below. A permission request can therefore
        // start even when "prm" is absent; the listener then finds an empty prmString and does
        // nothing more.
        var prm = map.get("prm") ?: ""
        prmString = prm
        if (checkPermission(act) && !TextFormatUtils.isNullOrEmpty(prmString)) {
            // Text that is not valid JSON makes the JSONObject constructor throw out of
            // gotoAction, because nothing here catches it.
            executeSaveImagesToAlbum(JSONObject(prmString))
        }
    }

    /**
     * Returns true only when storage permissions are held and, on MIUI, storage operations are
     * also allowed. False means the work is either dropped (manual dialog) or handed to the
     * listener.
     */
    private fun checkPermission(act: Activity?): Boolean {
        try {
            if (PermissionUtils.hasPermissions(act, PermissionConstants.STORAGE_PERMISSIONS)) {
                // On MIUI, permissions can be granted while storage operations are still blocked.
                // The user is sent to settings, and no listener is registered, so nothing retries
                // automatically.
                if (PermissionUtils.isMiui() && !PermissionUtils.isStorageOpsAllowed(act)) {
                    PermissionUtils.showManualPermissionDialog(act, mPermissionTips)
                    return false
                }
            } else {

                // The listener is added before the request so the result cannot arrive without a
                // receiver.
                PermissionDispatcher.addListener(this.onRequestPermissionResultListener)
                PermissionUtils.requestPermissionsWithRationale(act,
                        PermissionConstants.STORAGE_PERMISSIONS,
                        PermissionConstants.STORAGE_DESCRIPTIONS,
                        33)
                PermissionTipHelper.showStorageTip(act)
                mIsPermissionRequesting = true
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during the check is treated as not granted, so no work starts.
            return false
        }

        return true
    }

    // 注册权限申请回调
    private val onRequestPermissionResultListener = object : PermissionDispatcher.PermissionListener {

        // Dismisses the tip and unregisters itself for any request code, so it reacts to at most
        // one result.
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
            PermissionTipHelper.dismissTip(activity)
            // 我就用一次啊我就用一次啊我就用一次啊我就用一次啊我就用一次啊我就用一次啊
            PermissionDispatcher.removeListener(this)
            if (requestCode == 33) {
                // An empty grantResults array makes any() false, so that case takes the granted
                // path.
                val anyDenied = grantResults?.any { it != PackageManager.PERMISSION_GRANTED } ?: false
                if (anyDenied) {
                    // Shows the same tip text as mPermissionTips, read from the activity's
                    // resources.
                    PermissionUtils.showPermissionDialog(this@GotoFeedPublishWithImgActivity.activity, this@GotoFeedPublishWithImgActivity.activity!!.getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", false)
                } else {
                    if (!TextFormatUtils.isNullOrEmpty(prmString)) {
                        executeSaveImagesToAlbum(JSONObject(prmString))
                    }
                }
                // Returns true for code 33 and false for any other code.
                return true
            }
            return false
        }
    }

    /**
     * Without "img", navigation happens right away with the text fields. With "img", the image is
     * written to a file first and its path is added to the bundle.
     */
    private fun executeSaveImagesToAlbum(json: JSONObject) {
        val imgStr = json.optString("img")
        if (TextUtils.isEmpty(imgStr)) {
            val bundle = Bundle()
            try {
                // optString yields "" for a missing key, so every text field is always present in
                // the bundle.
                bundle.putString("bundle_key_4_source", json.optString("source") ?: "")
                bundle.putString("bundle_key_4_labelid", json.optString("labelid") ?: "")
                bundle.putString("bundle_key_4_feed_ext", json.optString("ext") ?: "")
                bundle.putString("bundle_key_4_name", json.optString("name") ?: "")
                bundle.putString("bundle_key_4_colour", json.optString("colour") ?: "")
                bundle.putString("bundle_key_4_room_id", json.optString("roomId") ?: "")
                bundle.putString("bundle_key_4_feed_content_publish", json.optString("content") ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            ARouter.getInstance().build("/feed/publish").with(bundle).navigation()
        } else {
            val runnable: Runnable = Runnable {
                ThreadPool.setThreadName("Thread-MediaBridge-execute")
                // The file name is the current time in milliseconds plus ".png", placed in the
                // save directory from StoragePaths.
                val sdcardImgFile = File(StoragePaths.getSaveImageDir(), System.currentTimeMillis().toString() + ".png")
                // The "img" string is decoded with Base64 and the bytes are written to that file.
                // This finishes before the post below is queued.
                FileUtils.writeBytes(Base64.decode(imgStr.toByteArray()),
                        sdcardImgFile.absolutePath)
                // The media store update and the route to "/feed/publish" run through DeviceInfo's
                // handler, only after the write has finished.
                DeviceInfo.getHandler().post {
                    MediaStoreUtils.addImageToMediaStore(sdcardImgFile)
                    val imgPath = sdcardImgFile.absolutePath
                    val bundle = Bundle()
                    try {

                        bundle.putString("bundle_key_4_source", json.optString("source") ?: "")
                        bundle.putString("bundle_key_4_labelid", json.optString("labelid") ?: "")
                        bundle.putString("bundle_key_4_name", json.optString("name") ?: "")
                        bundle.putString("bundle_key_4_colour", json.optString("colour") ?: "")
                        bundle.putString("bundle_key_4_feed_ext", json.optString("ext") ?: "")
                        bundle.putString("bundle_key_4_room_id", json.optString("roomId") ?: "")
                        bundle.putString("bundle_key_4_feed_content_publish", json.optString("content") ?: "")
                        val array = JSONArray()
                        array.put(imgPath)
                        // The path is passed as a one-element JSON array string, for example
                        // ["/dir/1234.png"].
                        bundle.putString("bundle_key_4_feed_img_publish", array.toString())
                        // 默认不可编辑
                        if (json.optBoolean("editable")) {
                            bundle.putBoolean("bundle_key_4_feed_can_edit_publish", true)
                            bundle.putBoolean("bundle_key_4_feed_edit_image_publish", true)
                        } else {
                            bundle.putBoolean("bundle_key_4_feed_can_edit_publish", false)
                            bundle.putBoolean("bundle_key_4_feed_edit_image_publish", false)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ARouter.getInstance().build("/feed/publish").with(bundle).navigation()
                }
            }
            // decode and write the image off the main thread
            ThreadPool.runAsync(runnable)
        }
    }


}
