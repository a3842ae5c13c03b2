/*
 * Draws frames only while recording is active and hands the stored path and crop rectangle to a
 * VideoRecorder after each draw. draw and pause share one lock, so a pause cannot land in the
 * middle of a draw, and once paused, draw skips frames. setSource validates and clamps the crop
 * against the filter's size, and onAfterDraw passes those values on after every drawn frame.
 */
package com.talvetra.moment.filter;

import com.talvetra.moment.callback.record.ErrorCallback;
import com.talvetra.moment.callback.record.PreviewCallback;
import com.talvetra.moment.record.VideoRecorder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 绘制后将路径与裁剪区域交给录制器
 */
public class MediaSourceFilter extends AspectFitFilter {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected volatile boolean paused;
    int mode;
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;
    private VideoRecorder recorder;
    private Object lock = new Object();
    private String path;

    @Override
    public void draw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8709, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        synchronized (this.lock) {
            // A frame is skipped while paused or without a running recorder.
            if (!this.paused && this.recorder != null && !this.recorder.isStopped()) {
                super.draw();
            }
        }
    }

    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8710, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        synchronized (this.lock) {
            this.paused = true;
            super.pause();
        }
    }

    @Override
    public void onAfterDraw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8711, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reached from draw only after the recorder was checked non-null under the lock.
        super.onAfterDraw();
        this.recorder.record(this.path, this.mode, this.cropX, this.cropY, this.cropWidth, this.cropHeight);
    }

    public void setSource(String path, int mode, int x, int y, int width, int height, boolean enabled) {
        if (PatchProxy.proxy(new Object[]{path, new Integer(mode), new Integer(x), new Integer(y), new Integer(width), new Integer(height), new Byte((byte) (enabled ? 1 : 0))}, this, changeQuickRedirect, false, 8712, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The call is ignored unless a recorder exists, the filter has a positive size and path is
        // non-empty, so earlier source settings stay in force.
        if (this.recorder != null && getWidth() > 0 && getHeight() > 0 && path != null && path.length() > 0) {
            this.path = path;
            this.mode = mode;
            this.cropX = Math.min(Math.max(x, 0), getWidth());
            this.cropY = Math.min(Math.max(y, 0), getHeight());
            int min = Math.min(Math.max(width, 0), getWidth());
            int min2 = Math.min(Math.max(height, 0), getHeight());
            // Example with width 1080 and x 100: a requested width of 2000 clamps to 1080,
            // overruns the edge and becomes 980; a width of 0 also gives the remaining 980.
            this.cropWidth = min + x > getWidth() || min == 0 ? getWidth() - x : min;
            this.cropHeight = min2 + y > getHeight() || min2 == 0 ? getHeight() - y : min2;
            // enabled is forwarded only when the source passes the checks above.
            this.recorder.setEnabled(enabled);
        }
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        if (PatchProxy.proxy(new Object[]{previewCallback}, this, changeQuickRedirect, false, 8713, new Class[]{PreviewCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Without a recorder the callback is dropped rather than stored for later.
        if (this.recorder != null) {
            this.recorder.setPreviewCallback(previewCallback);
        }
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        if (PatchProxy.proxy(new Object[]{errorCallback}, this, changeQuickRedirect, false, 8714, new Class[]{ErrorCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.recorder != null) {
            this.recorder.setErrorCallback(errorCallback);
        }
    }
}
