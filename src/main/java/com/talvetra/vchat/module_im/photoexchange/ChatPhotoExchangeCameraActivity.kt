/*
 * Runs a full-screen camera screen that takes one photo, lets the user retake or send it, and
 * returns the saved file's path to the calling activity. PhotoExchangeCamera draws the preview on
 * the SurfaceView. The surface callbacks and the activity's resume, stop and destroy steps start
 * and release it. The preview starts only after checkPermission passes, or after a permission
 * request under code 36 comes back with no denials. The capture and submit handlers share the
 * captureEnabled flag, and submit writes pictureData to a timestamped file before finishing with
 * RESULT_OK.
 */
package com.talvetra.vchat.module_im.photoexchange

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor

import java.io.File
import java.io.FileOutputStream

class ChatPhotoExchangeCameraActivity : BaseActivity(), SurfaceHolder.Callback {

    private lateinit var ivBack: ImageView
    private lateinit var ivRotate: ImageView
    private lateinit var btnCapture: View
    private lateinit var surfaceView: SurfaceView
    private lateinit var btnRetake: View
    private lateinit var btnSubmit: View
    private lateinit var tipsView: TextView
    private lateinit var cameraHelper: PhotoExchangeCamera
    private lateinit var permissionTip: String
    private var permissionDialog: Dialog? = null
    /**
     * False from a capture tap until that capture's callback runs or takePicture throws; submit
     * also refuses to run while it is false.
     */
    private var captureEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setStatusBarColor(this, R.color.color_000000)
        setContentView(R.layout.activity_chat_photo_exchange_camera)
        onBindView()
        initEvent()
    }

    private fun onBindView() {
        ivBack = findViewById(R.id.iv_common_back)
        ivRotate = findViewById(R.id.iv_camera_rotate)
        btnCapture = findViewById(R.id.photo_exchange_camera_take_btn)
        surfaceView = findViewById(R.id.surface_photo_exchange)
        btnRetake = findViewById(R.id.photo_exchange_camera_retake_btn)
        btnSubmit = findViewById(R.id.photo_exchange_camera_submit_btn)
        tipsView = findViewById(R.id.tv_photo_exchange_camera_tips)
        // The helper reports the preview's width and height. The change is posted to the view's
        // queue and applied by reassigning layoutParams, because changing the params object alone
        // does not request a new layout.
        cameraHelper = PhotoExchangeCamera(surfaceView.holder) { width, height ->
            surfaceView.post {
                val cl = surfaceView.layoutParams as ConstraintLayout.LayoutParams

                // width:height

                cl.dimensionRatio = "$height:$width"

                surfaceView.layoutParams = cl
            }
        }
        DeviceInfo.hideKeyboard(this)
        // Registers this activity for surface events, so the preview is started from
        // surfaceCreated and not from onCreate.
        surfaceView.holder.addCallback(this)
    }

    private fun initEvent() {
        ivBack.setOnClickListener {
            // Drops a tap that the interceptor treats as a repeat of a recent one.
            if(!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            finish()
        }
        ivRotate.setOnClickListener {
            cameraHelper.switchCamera()
        }
        btnCapture.setOnClickListener {
            if(!captureEnabled)return@setOnClickListener
            // Cleared before takePicture so repeated taps cannot start a second capture; it is set
            // back in the success callback or when takePicture throws, so a capture that never calls back leaves both
            // capture and submit blocked.
            captureEnabled = false
            try {
                // On success, swaps the capture and camera-switch buttons for retake and submit.
                // Submit later reads the picture from cameraHelper.pictureData.
                cameraHelper.takePicture {
                    captureEnabled = true
                    btnRetake.visibility = View.VISIBLE
                    btnSubmit.visibility = View.VISIBLE
                    btnCapture.visibility = View.GONE
                    ivRotate.visibility = View.GONE
                    tipsView.text = "立即发送 对方回拍后才可查看"
                }
            } catch (t: Throwable) {
                captureEnabled = true
                ToastUtil.show("相机异常，请稍后重试")
            }

        }
        btnRetake.setOnClickListener {
            // Goes back to the live preview and restores the buttons and tip text that are shown
            // before a capture.
            cameraHelper.restartPreview()
            btnRetake.visibility = View.GONE
            btnSubmit.visibility = View.GONE
            btnCapture.visibility = View.VISIBLE
            ivRotate.visibility = View.VISIBLE
            tipsView.text = "分享一下此刻正在做什么"
        }
        btnSubmit.setOnClickListener {
            if(!captureEnabled)return@setOnClickListener
            // A null picture means there is nothing to save, so the user is sent back to retake
            // instead of getting an empty file.
            if(cameraHelper.pictureData == null) {
                ToastUtil.show("图片拍摄失败，请重拍")
                return@setOnClickListener
            }
            try {
                val fileName = "${System.currentTimeMillis()}.jgp"
                // The file goes in the save-image directory, and its absolute path is returned
                // under the result key. Any write error keeps the screen open with a toast so the
                // user can retake.
                val outFile = File(StoragePaths.getSaveImageDir(),fileName )
                val fos = FileOutputStream(outFile)
                fos.write(cameraHelper.pictureData!!)
                fos.close()
                val data = Intent()
                data.putExtra("chat_photo_exchange_camera_result_key",outFile.absolutePath)
                setResult(Activity.RESULT_OK, data)
                finish()
            } catch (e:Exception) {
                ToastUtil.show("图片存储失败，请重拍")
                e.printStackTrace()
            }
        }
        permissionTip =
            getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"
    }

    /**
     * Returns true only when the camera permissions are held and, on MIUI, storage operations are
     * also allowed. Otherwise it either shows the manual-permission dialog or starts a request
     * with code 36 plus a tip, and returns false. An exception also yields false.
     */
    private fun checkPermission(): Boolean {
        try {
            var ret = false
            if (PermissionUtils.hasPermissions(this, PermissionConstants.CAMERA_PERMISSIONS)) {
                if (PermissionUtils.isMiui() && !PermissionUtils.isStorageOpsAllowed(this)) {
                    permissionDialog = PermissionUtils.showManualPermissionDialog(this, permissionTip)
                } else {
                    ret = true
                }
            } else {
                PermissionUtils.requestPermissionsWithRationale(
                    this,
                    PermissionConstants.CAMERA_PERMISSIONS,
                    PermissionConstants.CAMERA_DESCRIPTIONS,
                    36
                )
                PermissionTipHelper.showCameraTip(this@ChatPhotoExchangeCameraActivity)
            }
            return ret
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onStop() {
        super.onStop()
        // The camera is released whenever the activity stops, and onResume calls resumeCamera to
        // bring it back.
        cameraHelper.releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        cameraHelper.resumeCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraHelper.releaseCamera()
        // Dismisses a permission dialog that is still showing so it does not outlive the activity.
        if (permissionDialog != null && permissionDialog!!.isShowing) {
            permissionDialog?.dismiss()
        }
        permissionDialog = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(this@ChatPhotoExchangeCameraActivity)
        // 36 matches the request code used in checkPermission. Any denied entry shows the
        // finishing dialog and leaves the preview stopped. If grantResults is empty, no denial is
        // found and the preview restarts.
        if (requestCode == 36) {
            for(result in grantResults){
                if(result!=PackageManager.PERMISSION_GRANTED){
                    //有权限授权失败
                    permissionDialog = PermissionUtils.showFinishingPermissionDialog(this@ChatPhotoExchangeCameraActivity, permissionTip)
                    return
                }
            }
            cameraHelper.restartPreview()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The preview starts only if permissions are already in place; otherwise checkPermission
        // has started the request or dialog flow.
        if (checkPermission()) {
            cameraHelper.restartPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Releases the camera once its drawing surface is gone; onStop and onDestroy also release
        // it.
        cameraHelper.releaseCamera()

    }
}
