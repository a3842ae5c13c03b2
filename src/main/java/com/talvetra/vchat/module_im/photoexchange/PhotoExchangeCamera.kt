/*
 * Drives the legacy android.hardware.Camera API to show a preview on the given SurfaceHolder and
 * capture a square JPEG. restartPreview, switchCamera and reopenCamera each call openCamera and
 * then startPreview. openCamera sets focus, picks the most nearly square preview and picture
 * sizes, reports the preview size through aspectRatioCallback and attaches the surface.
 * startPreview then sets the display orientation. releaseCamera sets needsReopen so that
 * resumeCamera can open the camera again later. takePicture rotates and, for the front camera,
 * mirrors the capture by that same orientation. It then centre-crops the image to a square,
 * re-encodes it into pictureData and invokes the callback.
 */
package com.talvetra.vchat.module_im.photoexchange

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.view.Surface
import android.view.SurfaceHolder
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.log.VLog
import java.io.ByteArrayOutputStream

class PhotoExchangeCamera(
    private val surfaceHolder: SurfaceHolder,
    private val aspectRatioCallback: (w: Int, h: Int) -> Unit
) {

    /**
     * Holds the latest capture: first the raw JPEG bytes from the camera, then, if processing
     * succeeds, the rotated, square-cropped, re-encoded JPEG; read it inside the takePicture
     * callback.
     */
    var pictureData: ByteArray? = null
        private set

    /**
     * Every use goes through a safe call, so methods do nothing while the camera is released.
     */
    private var camera: Camera? = null
    /**
     * Last value passed to setDisplayOrientation; takePicture reuses it so the saved image matches
     * the preview orientation.
     */
    private var displayRotation: Int = 0
    /**
     * Surface rotation fed into getDisplayOrientation; nothing in this class changes it from 0, so
     * orientation comes from the sensor mounting alone.
     */
    private var rotation: Int = 0
    /**
     * Extra rotation in degrees added by getDisplayOrientation after rounding down to a multiple
     * of 90, e.g. 135 becomes 90.
     */
    private var rotationStep: Int = 0
    private var cameraParameters: Camera.Parameters? = null
    private var previewSize: Camera.Size? = null
    /**
     * Set by releaseCamera; resumeCamera reopens only when it is true.
     */
    private var needsReopen = false
    /**
     * Used both as a facing constant for hasCameraFacing and as the camera id passed to
     * Camera.open; switchCamera toggles it between back and front.
     */
    private var cameraIndex = CameraInfo.CAMERA_FACING_BACK


    /**
     * Any open camera is released first, since Camera.open throws while the device is still held;
     * errors are printed and swallowed.
     */
    fun restartPreview() {
        if (this.camera != null) {
            releaseCamera()
        }
        try {
            openCamera(cameraIndex)
            startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Stops the preview before releasing and clears camera and previewSize, so later safe calls do
     * nothing; needsReopen tells resumeCamera to open it again.
     */
    fun releaseCamera() {
        camera?.stopPreview()
        camera?.release()
        previewSize = null
        camera = null
        needsReopen = true
    }


    private fun startPreview() {
        if (camera != null) {
            try {
                // Recomputed on each start so the orientation follows the current cameraIndex,
                // e.g. a back sensor mounted at 90 gives (90 - 0 + 360) % 360 = 90.
                displayRotation = getDisplayOrientation(rotation)
                camera?.setDisplayOrientation(displayRotation)
                camera?.startPreview()
                VLog.info("photoExchangeCamera", "startPreview")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun switchCamera() {
        cameraIndex = if (cameraIndex == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Camera.CameraInfo.CAMERA_FACING_BACK
        } else {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        }
        // If the device lacks the new facing, openCamera returns false and no camera stays open.
        restartPreview()
    }

    fun takePicture(callBack: () -> Unit) {
        // Only the JPEG callback is supplied; nothing happens when no camera is open.
        camera?.takePicture(null, null) { data, camera ->
            pictureData = data
            try {
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size);
                val matrix = Matrix()
                VLog.info("photoExchange", "旋转方向 -- $displayRotation")
                // Back captures are only rotated; front captures are first mirrored horizontally
                // to match the mirrored preview, then rotated.
                if (cameraIndex == CameraInfo.CAMERA_FACING_BACK) {
                    matrix.postRotate(displayRotation.toFloat());
                } else {
                    matrix.postScale(-1f, 1f); //左右翻转
                    matrix.postRotate(displayRotation.toFloat());
                }
                val newBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true);
                // Centre-crops to a square of the shorter side, e.g. 1080x1440 gives cutSize 1080,
                // x offset 0 and y offset 180.
                val cutSize = Math.min(newBitmap.width, newBitmap.height)
                val cutBitmap = Bitmap.createBitmap(
                    newBitmap,
                    (newBitmap.width - cutSize) / 2,
                    (newBitmap.height - cutSize) / 2,
                    cutSize,
                    cutSize
                );
                val baos = ByteArrayOutputStream();
                cutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                val bytes = baos.toByteArray()
                pictureData = bytes
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs whether or not processing succeeded.
            callBack()
        }
    }

    /**
     * Releases and reopens with the current index regardless of state; openCamera and startPreview
     * handle their own exceptions.
     */
    fun reopenCamera() {
        camera?.stopPreview()
        camera?.release()
        this.camera = null
        openCamera(cameraIndex)
        startPreview()
    }

    fun resumeCamera() {
        if (this.needsReopen) {
            reopenCamera()
        }
    }

    /**
     * Returns false when no camera has facing i or setup throws; on success parameters are applied
     * and the surface attached but no preview runs, so startPreview must follow.
     */
    private fun openCamera(i: Int): Boolean {
        if (!hasCameraFacing(i)) {
            return false
        }
        try {
            this.camera = Camera.open(i)
            cameraParameters = camera?.parameters
            val focusMode = cameraParameters?.supportedFocusModes
            // Focus is only set when i is 0, the value of CAMERA_FACING_BACK; continuous-picture
            // is preferred, otherwise the first supported mode.
            if (i == 0) {
                if (focusMode?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                    cameraParameters?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                } else {
                    cameraParameters?.focusMode = focusMode?.firstOrNull()
                }
            }
            // Starts from the device default, replaced by the most nearly square supported size;
            // if both are null, 720x1280 is used.
            previewSize = cameraParameters?.previewSize
            val sizeList = cameraParameters?.supportedPreviewSizes
            if (sizeList != null && sizeList.size > 0) {
                previewSize = chooseBestSize(sizeList)
            }
            val width = previewSize?.width ?: 720
            val height = previewSize?.height ?: 1280
            // The size is reported before it is applied, so the caller can shape its view.
            aspectRatioCallback(width, height)
            cameraParameters?.setPreviewSize(width, height);
            val pictureSizeList = cameraParameters?.supportedPictureSizes
            if (pictureSizeList != null && pictureSizeList.size > 0) {
                val bestPictureSize = chooseBestSize(pictureSizeList)
                // Falls back to the preview size when chooseBestSize finds no picture size close
                // enough to square.
                cameraParameters?.setPictureSize(bestPictureSize?.width ?: width, bestPictureSize?.height ?: height);
            } else {
                cameraParameters?.setPictureSize(width, height);
            }
            this.camera?.setParameters(cameraParameters)
            this.camera?.setPreviewDisplay(surfaceHolder)
            VLog.info("photoExchangeCamera", "openCamera")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                "openCameraError",
                e.stackTraceToString(),
                VchatLocalErrorType.ERROR_API
            )
            return false
        }
    }


    //返回图像的方向
    private fun getDisplayOrientation(i: Int): Int {
        // Converts a Surface constant to degrees (other values times 90), adds rotationStep, then
        // combines with the sensor orientation; front cameras use the mirrored formula, so a front
        // sensor at 270 gives (360 - 270) % 360 = 90.
        val degrees: Int = when (i) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> i * 90
        }
        rotationStep = 90 * (this.rotationStep / 90)
        val i2 = degrees + this.rotationStep
        val cameraInfo = CameraInfo()
        Camera.getCameraInfo(cameraIndex, cameraInfo)
        return if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (cameraInfo.orientation + i2) % 360) % 360
        } else {
            (cameraInfo.orientation - i2 + 360) % 360
        }
    }

    /**
     * Returns true on the first camera whose facing matches, false when none or no cameras exist.
     */
    private fun hasCameraFacing(facing: Int): Boolean {
        val cameraInfo = CameraInfo()
        val cameraCount = Camera.getNumberOfCameras()
        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == facing) {
                return true
            }
        }
        return false
    }

    // 选择宽高比最接近 1:1 的尺寸
    private fun chooseBestSize(sizeList: List<Camera.Size>): Camera.Size? {
        // Starting the best difference at 1 means a ratio 1 or more away from 1 (e.g. 2:1) is
        // never picked, so null can be returned; between 1920x1080 (0.78) and 1440x1080 (0.33) the
        // latter wins, ties keep the earlier size, and an exact square ends the search.
        var bestRadioSub = 1f
        var bestSize: Camera.Size? = null
        for (size in sizeList) {
            VLog.info("chatPhotoExchange", "相机分辨率 -- ${size.width} -- ${size.height}")
            val radio = size.width / size.height.toFloat()
            val subRadio = Math.abs(radio - 1f)
            if (subRadio < bestRadioSub) {
                bestRadioSub = subRadio
                bestSize = size
            }
            if (1f == radio) {
                bestSize = size
                break
            }
        }
        VLog.info("chatPhotoExchange", "配置分辨率 -- ${bestSize?.width} -- ${bestSize?.height}")
        return bestSize
    }
}
