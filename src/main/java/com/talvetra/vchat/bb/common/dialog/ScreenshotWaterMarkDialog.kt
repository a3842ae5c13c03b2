/*
 * Previews the image at imagePath with a watermark and the current user's id drawn on it, and lets
 * the user save the result to the gallery. onCreate binds the views and decodes and watermarks the
 * image. It then registers a dismiss listener that recycles the three bitmaps the dialog holds. A
 * missing file or any failure while loading schedules dismissal on the image view instead of
 * dismissing inside onCreate. Saving first checks storage permission on the host Activity. That
 * check may request permission or show a manual settings prompt instead of saving.
 */
package com.talvetra.vchat.bb.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.service.AccountRouterService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ImageUtil
import com.talvetra.vchat.chat.common.util.ImageUtils
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.util.MediaStoreUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.File
import java.math.BigDecimal

class ScreenshotWaterMarkDialog(mContext: Context, private var imagePath: String) : Dialog(mContext, R.style.my_dialog){
    private var watermarkView: ImageView? = null
    private var cancelView: TextView? = null
    private var commitView: TextView? = null
    private var permissionDialog: Dialog? = null
    /**
     * Holds the constructor's context so checkStoragePermission can test whether it is an
     * Activity.
     */
    private var mContext: Context = mContext
    private var permissionMessage: String? = null

    private var sourceBitmap: Bitmap? = null
    private var watermarkBitmap: Bitmap? = null
    private var resultBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = View.inflate(context, R.layout.bbc_screenshot_water_mark_dialog, null)
        initViews(contentView)
        setContentView(contentView)
        loadWatermarkedImage()
        setOnDismissListener { dialogInterface -> recycleBitmaps(dialogInterface) }
    }

    private fun initViews(contentView: View) {
        cancelView = contentView.findViewById(R.id.tv_cancel)
        commitView = contentView.findViewById(R.id.tv_commit)
        watermarkView = contentView.findViewById(R.id.view_bg)
        // Posted so that the view has been laid out and has a real width when its height is
        // derived from that width.
        watermarkView?.post { adjustImageHeight() }
        permissionMessage = context.getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"
    }

    private fun adjustImageHeight() {
        // Rounds the screen's height-to-width ratio to two decimals, half up. A view 1000 px wide
        // with a ratio of 2.17 gets a height of 2170 px, so the preview keeps the screen's shape.
        val ratio = BigDecimal(DeviceInfo.getScreenHeight() / DeviceInfo.getScreenWidth().toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        val params = watermarkView?.layoutParams
        params?.height = ((watermarkView?.width ?: 0) * ratio).toInt()
        watermarkView?.requestLayout()
    }

    private fun loadWatermarkedImage() {
        try {
            if (File(imagePath).exists()) {
                sourceBitmap = BitmapFactory.decodeFile(imagePath)
                val watermarkDrawable = context.resources.getDrawable(R.drawable.bbc_water_mark)
                watermarkBitmap = ImageUtil.drawableToBitmap(watermarkDrawable)
                // This is the text stamped on the image. It is empty when the account service or
                // its user id is missing.
                val userId = if (TextFormatUtils.isNullOrEmpty(ServiceManager.accountRouterService?.getUserId())) "" else "赫兹ID:" + ServiceManager.accountRouterService!!.getUserId()
                // If watermarking throws, the plain source bitmap is shown and saved instead.
                resultBitmap = try {
                    ImageUtil.addWatermark(context, sourceBitmap, watermarkBitmap, userId, 0, 0)
                } catch (exception: Exception) {
                    sourceBitmap
                }
                // Closes the dialog when neither watermarking nor its fallback produced a bitmap,
                // so nothing is shown or saved.
                if (resultBitmap == null) {
                    watermarkView?.post { dismiss() }
                    return
                }
                watermarkView?.setImageBitmap(resultBitmap!!)
                cancelView?.setOnClickListener { view ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
                    dismiss()
                }
                commitView?.setOnClickListener {
                    // A false result ends the click there. The user has to grant access and tap
                    // save again.
                    if (!checkStoragePermission()) {
                        return@setOnClickListener
                    }
                    try {
                        // The image is written as JPEG and added to the media store so gallery
                        // apps can list it. A failure at any step still closes the dialog, only
                        // without the success toast.
                        val imageFile = ImageUtils.createImageFile(context, "")
                        ImageUtils.saveBitmapAsJpeg(resultBitmap, imageFile)
                        MediaStoreUtils.addImageToMediaStore(imageFile)
                        ToastUtil.show("保存图片成功")
                        dismiss()
                    } catch (exception: Exception) {
                        dismiss()
                    }
                }
            } else {
                watermarkView?.post { dismiss() }
            }
        } catch (exception: Exception) {
            watermarkView?.post { dismiss() }
        }
    }

    private fun checkStoragePermission(): Boolean {
        // Permissions can only be checked and requested through an Activity, so any other context
        // refuses the save.
        if (mContext !is Activity) return false
        val activity = mContext as Activity
        return if (PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE_PERMISSIONS)) {
            // Even when the permissions are granted, a MIUI device whose storage ops check fails
            // gets a manual-settings dialog, and the save is refused.
            if (PermissionUtils.isMiui() && !PermissionUtils.isStorageOpsAllowed(activity)) {
                permissionDialog = PermissionUtils.showManualPermissionDialog(activity, permissionMessage)
                return false
            }
            true
        } else {
            // Requests the permissions and shows a storage tip. This branch still returns false,
            // so the save waits for a later tap.
            PermissionUtils.requestPermissionsWithRationale(activity, PermissionConstants.STORAGE_PERMISSIONS, PermissionConstants.STORAGE_DESCRIPTIONS, 33)
            PermissionTipHelper.showStorageTip(activity)
            false
        }
    }

    /**
     * Runs on dismiss. Each bitmap is recycled only if it exists and has not been recycled
     * already.
     */
    private fun recycleBitmaps(dialogInterface: DialogInterface?) {
        watermarkBitmap?.takeIf { !it.isRecycled }.also { it?.recycle() }
        sourceBitmap?.takeIf { !it.isRecycled }.also { it?.recycle() }
        resultBitmap?.takeIf { !it.isRecycled }.also { it?.recycle() }
    }
}
