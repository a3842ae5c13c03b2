/*
 * Base type for video sources, such as camera, screen or image capture, with one abstract method,
 * release. Every other method has a default that does nothing or returns a fixed value, so a
 * subclass overrides only what it supports. Unsupported queries give neutral answers: false, null,
 * 0, or 1 for zoom and orientation.
 */
package tv.danmaku.ijk.media.source;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.projection.MediaProjection;

import com.talvetra.mediacore.strinf.VideoQuality;

import java.util.List;

import project.android.imageprocessing.filter.ChatLoveMatchViewHelper;

import tv.danmaku.ijk.media.streamer.MomoSurface;

public abstract class SourceBase {
    public void startCaptureImage(Activity activity, Bitmap bitmap, int defaueWidth, int minWidth, int maxWidth, int padding) {}

    public void updateCaptureImage(Bitmap bitmap, int padding, int pos, int index) {}

    public void stopCaptureImage() {}

    public void startCaptureScreen(Activity activity, int width, int height, MediaProjection mediaProjection, int dpi) {}

    public void stopCaptureScreen() {}

    /**
     * Defaults to false, so a source without a camera never reports a front camera.
     */
    public boolean isFrontCamera() {
        return false;
    }

    public int getCurrentScreenOrient() {
        return 1;
    }

    public void setCurrentScreenOrient(int screenOrientation) {
    }

    public void setPreviewZoom(float zoomXY) {
    }

    /**
     * Defaults to true, so a subclass that does not override this is treated as ready at once.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * The synchronized modifier is not inherited, so an override must declare it again to keep
     * locking on the instance.
     */
    public synchronized void switchCamera() {
    }

    public int getCurrentZoomLevel() {
        return 1;
    }

    /**
     * Current and maximum zoom both default to 1, which gives a single level with no room to zoom.
     */
    public int getMaxZoomLevel() {
        return 1;
    }

    public void setZoomLevel(int level) {
    }

    /**
     * Returns null when the source has no camera, so callers must check before using the result.
     */
    public Camera getCurCamera() {
        return null;
    }

    public void focusOnRect(Rect rect, Camera.AutoFocusCallback cb) {
    }

    public void setFaceBeautiful(int mode) {
    }

    /**
     * Also null by default; callers must handle a source with no quality set.
     */
    public VideoQuality getVideoQuality() {
        return null;
    }

    public void updateVideoEncoderQuality(VideoQuality quality) {
    }

    public int getVideoSourceType() {
        return 0;
    }

    public void setStreamerCaptureType(int screenShot, int error) {
    }

    public void setVideoResolution(int res) {
    }

    public void setVideoFrameRate(int fps) {
    }

    public int getVideoFrameRate() {
        return 0;
    }

    public void setPreviewSizeSetListener(Object obj) {
    }

    public void addFilterToDestory(ChatLoveMatchViewHelper helper) {
    }

    public void setFaceDetectModelPath(List<String> modelPathList) {
    }

    public void setWarpType(int warpType) {
    }

    public void setBlinkSwitch(boolean isOn) {
    }

    public void setFaceThinScale(float level) {
    }

    public void setFaceEyeScale(float level) {
    }

    public void setPreferCameraSize(int width, int height) {
    }

    public void setDoFaceDetect(boolean enable) {
    }

    /**
     * This and the other counters and durations below all default to 0, so an average such as
     * duration divided by count needs a zero-count guard.
     */
    public long getFaceDetectionDuration() {
        return 0;
    }

    public long getFaceDetectionCount() {
        return 0;
    }

    public long getGpuVideoProcessingDuration() {
        return 0;
    }

    public long getGpuVideoProcessingCount() {
        return 0;
    }

    public long getCpuVideoProcessingCount() {
        return 0;
    }

    public long getCpuVideoProcessingDuration() {
        return 0;
    }

    public void selectCamera(Activity activity, int previewMaxWidth, MomoSurface surfaceView) {
    }

    public void unSelectCamera() {
    }

    public void selectFilter(final Context context, final ChatLoveMatchViewHelper helper) {
    }

    public void switchFilterTo(final Context context, final ChatLoveMatchViewHelper helper) {
    }

    public void selectFaceDetectFilter(final Context context, final ChatLoveMatchViewHelper helper) {
    }

    /**
     * Each concrete source must define how it frees its resources.
     */
    public abstract void release();
}
