/*
 * Owns one camera device, picked by API level and the stabilizing flag, and forwards its preview
 * frames to a FrameCallback. Callers construct it, call prepare, which registers this object as
 * the preview callback, and then call startPreview with a SurfaceTexture that restartPreview
 * reuses when switching cameras. Focus requests are mapped into camera coordinates, through a
 * CoordinateTransformer on the Camera2 path or a linear [-1000, 1000] mapping otherwise. While the
 * camera runs, a request is skipped if it stays within tolerance of the last rect sent.
 */
package com.dorviria.pipline.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.core.glcore.camera.Camera1Device;
import com.core.glcore.camera.Camera2Device;
import com.core.glcore.camera.CameraDevice;
import com.core.glcore.camera.CoordinateTransformer;
import com.core.glcore.config.RecordConfig;
import com.core.glcore.config.ResParameter;
import com.talvetra.baseutil.DebugLog;

/**
 * 相机采集（用于将相机采集到的Buffer回调)
 */
public class CameraSource implements CameraDevice.PreviewCallback {
    final int sessionId = 303;
    /**
     * Per-edge threshold used by differsFrom: while the camera runs, a new focus rect whose size
     * and every edge lie within this many units of the last one is not sent again.
     */
    int tolerance = 60;
    private CameraDevice camera;
    private ResParameter config;
    private SurfaceTexture surfaceTexture;
    /**
     * Last rect sent to the camera for focus; it starts empty and prepare resets it to empty, so
     * the first request after prepare is compared against (0,0,0,0).
     */
    private Rect focusRect = new Rect(0, 0, 0, 0);
    private FrameCallback frameListener;

    public CameraSource(ResParameter resParameter, boolean flag) {
        surfaceTexture = null;
        config = resParameter;
        configure(resParameter, flag);
    }

    public void configure(ResParameter dataSource, boolean flag) {
        // Camera1Device is used below API 21 or when stabilizing is off; only API 21 and above
        // with stabilizing on get Camera2Device.
        if (Build.VERSION.SDK_INT < 21 || !dataSource.stabilizing) {
            camera = new Camera1Device(dataSource);
        } else {
            camera = new Camera2Device(dataSource);
        }
    }

    public boolean prepare(int cameraParam, RecordConfig config) {
        if (camera == null) {
            return false;
        }
        if (!camera.prepare(cameraParam, config)) {
            DebugLog.e("CameraSource", "Camera prepare Failed !!!");
            return false;
        }
        camera.setPreviewCallback(this);
        focusRect = new Rect();
        return true;
    }

    public boolean startPreview(SurfaceTexture surfaceTexture) {
        if (this.camera == null) {
            return false;
        }
        this.surfaceTexture = surfaceTexture;
        return this.camera.startPreview(surfaceTexture);
    }

    /**
     * 切换摄像头
     */
    public boolean restartPreview(int cameraParam, RecordConfig config) {
        if (this.camera == null) {
            return false;
        }
        this.camera.switchCamera(cameraParam, config);
        // Restarts on the SurfaceTexture stored by the last startPreview; it is null if
        // startPreview was never called or if release has run since.
        if (this.camera.startPreview(this.surfaceTexture)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        if (frameListener != null) {
            frameListener.onFrame(data);
        }
    }

    public void setFrameListener(FrameCallback frameListener) {
        this.frameListener = frameListener;
    }

    public CameraDevice getCamera() {
        return camera;
    }
    public boolean applyParams(int cameraId, RecordConfig config) {
        return camera != null && camera.applyParams(cameraId, config);
    }

    public void setErrorCallback(Camera.ErrorCallback cb) {
        if (camera != null) {
            camera.setErrorCallback(cb);
        }
    }

    public void setStateCallback(CameraDevice.StateCallback cb) {
        if (camera != null) {
            camera.setStateCallback(cb);
        }
    }

    public boolean isRunning() {
        if (this.camera == null) {
            return false;
        }
        return this.camera.isRunning();
    }

    public int getOrientation() {
        if (this.camera == null) {
            return 0;
        }
        return this.camera.getOrientation();
    }

    public void pause() {
        if (this.camera != null) {
            this.camera.pause();
        }
    }

    public int release() {
        if (this.camera != null) {
            try {
                // The callbacks are cleared before the device is released. If any step throws, -1
                // is returned and camera and surfaceTexture are kept; on success both are nulled,
                // and a call with no camera also returns 1.
                this.camera.setPreviewCallback((CameraDevice.PreviewCallback) null);
                this.camera.setErrorCallback((Camera.ErrorCallback) null);
                this.camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            this.surfaceTexture = null;
            this.camera = null;
            return 1;
        }
        return 1;
    }

    /**
     * 按给定区域对焦
     */
    public void focusAt(int width, int height, float x1, float y1, float x2, float y2, float region) {
        RectF middleFocusRect;
        // Camera2 path: the reference area is built as height by width, so its two sides are
        // swapped, and the view coordinates are clamped into it before conversion.
        if (config.stabilizing && camera instanceof Camera2Device) {
            CoordinateTransformer transformer = new CoordinateTransformer(((Camera2Device) camera).getCameraCharacteristics(), new RectF(0, 0, height, width));

            Rect input = new Rect(0, 0, height, width);
            float left, top, right, bottom;
            // While running, y becomes the horizontal axis and x is flipped against the reference
            // height. For width 720 and height 1280, input.height() is 720, so x1=100, y1=200,
            // x2=300, y2=400 gives left 200, top 420, right 400, bottom 620; when not running, the
            // same input gives 200, 100, 400, 300.
            if(isRunning()) {
                left = clamp((int)y1, 0, input.width());
                top = clamp((int)(input.height() - x2), 0, input.height());
                right = clamp((int) y2, 0, input.width());
                bottom = clamp((int)(input.height()- x1), 0, input.height());
            } else {
                left = clamp((int)y1, 0, input.width());
                top = clamp((int)x1, 0, input.height());
                right = clamp((int)y2, 0, input.width());
                bottom = clamp((int)x2, 0, input.height());
            }

            RectF rectF = new RectF(left, top, right, bottom);
            Log.d("zed", "face: " + rectF.toString() );
            middleFocusRect = transformer.toCameraCoordinates(rectF);

            focusOnRect(toRect(middleFocusRect), null);
            Log.d("zed", "focus: " + focusRect.toString());
        } else {
            // Camera1 path: only the lower bound of the first corner and the upper bound of the
            // second corner are clamped. Each coordinate is then mapped linearly to [-1000, 1000];
            // for width 720, x1=180 gives 2000*180/720-1000 = -500, and x2=540 gives 500.
            x1 = x1 > 0 ? x1 : 0;
            y1 = y1 > 0 ? y1 : 0;
            x2 = x2 > width ? width : x2;
            y2 = y2 > height ? height : y2;

            // 映射到相机对焦坐标系 [-1000, 1000]
            Rect focusRect = new Rect(
                    (int)(2000f * x1 / width -1000),
                    (int)(2000f * y1 / height -1000),
                    (int)(2000f * x2 / width -1000),
                    (int)(2000f * y2 / height -1000));

            focusOnRect(focusRect, null);
        }
    }

    private Rect toRect(RectF rect) {
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }

    public void focusOnRect(Rect focusRect, Camera.AutoFocusCallback callback) {
        if(camera == null) {
            return;
        }

        // A request is skipped only when the camera is running and the rect is within tolerance;
        // while stopped, every request is applied. The values are copied into the field with set,
        // so the caller's Rect is not kept.
        if (!differsFrom(this.focusRect, focusRect) && isRunning()) {
            return;
        }
        this.focusRect.set(focusRect);
        camera.focusOnRect(this.focusRect, callback);
    }


    public void setContext(Context context) {
        if (camera instanceof Camera2Device) {
            ((Camera2Device)camera).setContext(context);
        }
    }

    /**
     * Reset the focus.
     */
    public void resetFocus() {
        if (config.stabilizing && camera instanceof Camera2Device) {
            // Camera2 path: a rect from (0,0) to (exposureCompensation, focusMode) serves as the
            // reference area, and focus goes to a square at its center through computeFocusRect.
            // Otherwise a fixed 200-unit square at the center of the [-1000, 1000] space is used.
            Rect testRect = new Rect(0, 0, config.exposureCompensation, config.focusMode);
            Rect middleFocusRect = computeFocusRect(testRect.centerX(), testRect.centerY(), testRect);
            focusOnRect(middleFocusRect, null);
        } else if (camera != null) {
            focusOnRect(new Rect(-100, -100, 100, 100), null);
        }
    }

    private boolean differsFrom(Rect oldRect, Rect newRect) {
        float oldWidth = oldRect.width();
        float oldHeight = oldRect.height();
        float newWidth = newRect.width();
        float newHeight = newRect.height();

        // True if the width, the height or any edge changes by more than tolerance. With tolerance
        // 60, old (0,0,100,100) and new (50,50,150,150) differ by 50 on each edge and by 0 in
        // size, so this returns false.
        return Math.abs(newWidth - oldWidth) > tolerance ||
                Math.abs(newHeight - oldHeight) > tolerance ||
                Math.abs(oldRect.left - newRect.left) > tolerance ||
                Math.abs(oldRect.right - newRect.right) > tolerance ||
                Math.abs(oldRect.top - newRect.top) > tolerance ||
                Math.abs(oldRect.bottom - newRect.bottom) > tolerance;
    }


    /**
     * @param x              touch坐标x
     * @param y              touch坐标y
     * @param displayMetrics 参考区域
     * @return 对焦区域
     */
    public Rect computeFocusRect(float x, float y, Rect displayMetrics) {
        // Casts camera to Camera2Device, so it may only be called while that device is in use.
        CoordinateTransformer transformer = new CoordinateTransformer(((Camera2Device)camera).getCameraCharacteristics(), new RectF(displayMetrics));

        int width = displayMetrics.width();
        // The square's side is a fifth of the reference width and is used for its height too; the
        // square is centered on the touch, then clamped to stay inside. For displayMetrics
        // (0,0,1000,2000) the side is 200, x=950 gives 850 clamped to 800, and y=50 gives -50
        // clamped to 0, so (800,0,1000,200) is converted.
        int rectWidth = width / 5;
        int halfRectWidth = rectWidth / 2;

        int tmpX = (int) x;
        int normalisedX = tmpX - halfRectWidth;
        normalisedX = clamp(normalisedX, displayMetrics.left, displayMetrics.right - rectWidth);

        final int tmpY = (int) y;
        int normalisedY = tmpY - halfRectWidth;
        normalisedY = clamp(normalisedY, displayMetrics.top, displayMetrics.bottom - rectWidth);

        RectF touchRect = new RectF(
                normalisedX,
                normalisedY,
                normalisedX + rectWidth,
                normalisedY + rectWidth);
        RectF targetFocusRect = transformer.toCameraCoordinates(touchRect);
        return toRect(targetFocusRect);
    }

    /**
     * max is checked first, so when min exceeds max the result is max.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    /**
     * Receives the bytes of each preview frame passed to onPreviewFrame; with no listener set,
     * frames are dropped.
     */
    public interface FrameCallback
    {
        void onFrame(byte[] yuv);
    }
}
