/*
 * Renders the camera preview as a filter group that wraps a camera input delegate and an image
 * source node. The constructor picks a Camera2Input or Camera1Input delegate from
 * settings.useCamera2, links both the delegate and the image source to this group, and registers
 * the image source as the group's first and last filter. Most camera controls forward straight to
 * the delegate and do nothing, or return null, 0 or false, when it is null. Changes to the image
 * source link happen under getLockObject().
 */
package com.dorviria.pipline.camera;

import com.core.glcore.config.RecordConfig;
import com.core.glcore.config.Resolution;
import com.dorviria.pipline.MomoInterface.camera.AdvancedBeautyControl;
import com.dorviria.pipline.MomoInterface.camera.BeautyConfigControl;
import com.dorviria.pipline.PipelineContext;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.pipline.filter.FilterGroup;
import com.dorviria.pipline.PipelineEventHandler.FrameListener;

import java.util.List;

/**
 * 相机预览渲染
 */
public class CameraPipeline extends FilterGroup implements AdvancedBeautyControl
{
    BeautyConfigControl delegate;
    project.android.imageprocessing.b.a_2 imageSource;
    private Resolution previewSize;
    private Resolution renderSize;

    public CameraPipeline(PipelineSettings settings, FrameListener responder, project.android.imageprocessing.b.a_2 gpuImageBase) {
        // 使用不同的渲染管线
        if (settings.useCamera2) {
            // The delegate is chosen once here, and both kinds of input get the same settings and
            // frame listener.
            delegate = new Camera2Input(settings, responder);
        } else {
            delegate = new Camera1Input(settings, responder);
        }
        imageSource = gpuImageBase;
        // When no gpuImageBase is given, a new d_2 takes its place, so imageSource is non-null
        // after construction.
        if (gpuImageBase == null) {
            imageSource = new project.android.imageprocessing.b.a.d_2();
        }
        registerInitialFilter(imageSource);
        ((project.android.imageprocessing.d.a_2) delegate).addTarget(this);
        imageSource.addTarget(this);
        registerTerminalFilter(imageSource);
        previewSize = new Resolution(settings.previewWidth, settings.previewHeight);
    }

    /**
     * The delegate computes the output size from the screen size; null comes back when there is no
     * delegate.
     */
    public Resolution getOutputSize(int screenWidth, int screenHeight) {
        if (delegate != null) {
            return delegate.getOutputSize(screenWidth, screenHeight);
        }
        return null;
    }


    @Override
    public void startPreview() {
        if (delegate != null) {
            delegate.startPreview();
        }
    }

    @Override
    public void setImageSource(project.android.imageprocessing.b.a_2 gpuImageBase) {
        // Swaps the source under the group lock, undoing the old node's registration and link in
        // the same order the constructor set them up, before registering the new one. gpuImageBase
        // must be non-null, since it is dereferenced without a check.
        synchronized (getLockObject()) {
            removeInitialFilter(imageSource);
            imageSource.removeTarget(this);
            removeTerminalFilter(imageSource);
            imageSource = gpuImageBase;
            registerInitialFilter(gpuImageBase);
            gpuImageBase.addTarget(this);
            registerTerminalFilter(gpuImageBase);
        }
    }

    @Override
    public synchronized void destroy() {
        // A delegate is destroyed here only if it is a c_2; the group's own resources are released
        // afterwards by super.destroy().
        if (delegate != null && delegate instanceof project.android.imageprocessing.c_2) {
            ((project.android.imageprocessing.d.a_2) delegate).destroy();
        }
        super.destroy();
    }

    @Override
    public void releaseFrameBuffer() {
        // The group's frame buffers are released first, then the delegate's, under the same c_2
        // check as destroy.
        super.releaseFrameBuffer();
        if (delegate != null && (delegate instanceof project.android.imageprocessing.c_2)) {
            ((project.android.imageprocessing.d.a_2) delegate).releaseFrameBuffer();
        }
    }

    @Override
    public void onDrawFrame() {
        // A render size is applied only when renderSize is set and both of its dimensions are
        // non-zero; otherwise the current render size is left as it is. The drawing itself is done
        // by the delegate, which is cast to c_2.
        if (renderSize != null && renderSize.getWidth() != 0 && renderSize.getHeight() != 0) {
            setRenderSize(renderSize.getWidth(), renderSize.getHeight());
        }
        ((project.android.imageprocessing.c_2) delegate).onDrawFrame();
    }

    @Override
    public boolean startCamera(int cameraParam, RecordConfig config) {
        synchronized (getLockObject()) {
            // Removes this group as a target of imageSource and adds it back, restoring the link
            // that stopCamera drops, before the delegate opens the camera.
            if (imageSource != null) {
                imageSource.removeTarget(this);
                imageSource.addTarget(this);
            }
        }
        if (delegate != null) {
            return delegate.startCamera(cameraParam, config);
        }
        return false;
    }

    @Override
    public void stopCamera() {
        if (delegate != null) {
            delegate.stopCamera();
        }
        // Once the delegate has stopped, this group is unlinked from imageSource, and startCamera
        // links it again.
        if (imageSource != null) {
            imageSource.removeTarget(this);
        }
    }

    @Override
    public void switchCamera(int cameraParam, RecordConfig config) {
        if (delegate != null) {
            delegate.switchCamera(cameraParam, config);
        }
    }

    @Override
    public void updateRecordConfig(RecordConfig config) {
        if (delegate != null) {
            delegate.updateRecordConfig(config);
        }
    }

    @Override
    public void releaseCamera() {
        // Any Exception or Error thrown by the delegate during release is caught and discarded, so
        // callers get no signal that the release failed.
        try {
            if (delegate != null) {
                delegate.releaseCamera();
            }
        } catch (Exception | Error ignored) {
        }
    }

    @Override
    public void setMirrored(boolean flip) {
        if (delegate != null) {
            delegate.setMirrored(flip);
        }
    }



    @Override
    public void setPipelineContext(PipelineContext context) {
        if (delegate != null) {
            delegate.setPipelineContext(context);
        }
    }

    @Override
    public void setZoomLevel(float zoomLevel) {
        if (delegate != null) {
            delegate.setZoomLevel(zoomLevel);
        }
    }

    @Override
    public void setExposure(float exposure) {
        if (delegate != null) {
            delegate.setExposure(exposure);
        }
    }

    @Override
    public void setFocusExposureLocked(boolean lock) {
        if (delegate != null) {
            delegate.setFocusExposureLocked(lock);
        }
    }

    @Override
    public void setFilterPaths(List<String> moduleFilterPaths) {
        if (delegate != null) {
            delegate.setFilterPaths(moduleFilterPaths);
        }
    }

    @Override
    public void setFlashEnabled(boolean flash) {
        if (delegate != null) {
            delegate.setFlashEnabled(flash);
        }
    }

    @Override
    public void setMaxFaceCount(int count) {
        if (delegate != null) {
            delegate.setMaxFaceCount(count);
        }
    }

    @Override
    public void setFaceDetection(boolean enabled) {
        if (delegate != null) {
            delegate.setFaceDetection(enabled);
        }
    }

    @Override
    public void resetFocus() {
        if (delegate != null) {
            delegate.resetFocus();
        }
    }

    /**
     * Both timing getters return 0 when there is no delegate.
     */
    @Override
    public long getBlackScreenDuration() {
        if (delegate != null) {
            return delegate.getBlackScreenDuration();
        }
        return 0;
    }

    @Override
    public long getPreviewStartDuration() {
        if (delegate != null) {
            return delegate.getPreviewStartDuration();
        }
        return 0;
    }

    /**
     * Callers get the group itself as the render node, not the delegate or imageSource.
     */
    @Override
    public project.android.imageprocessing.d.a_2 getRenderNode() {
        return this;
    }
}
