/*
 * Wraps a beauty-processing camera node from AdvancedBeautyFactory and registers it as the shared
 * pipeline's image source. The constructor creates the node and makes it the output. Afterwards
 * most setters forward to the node and return silently once stopRendering has cleared it.
 * updateConfig and attachActivity re-add the node to the pipeline. detachRenderer releases the
 * node and removes it from the pipeline.
 */
package com.dorviria.pub.pipeline;

import android.app.Activity;

import com.core.glcore.config.RecordConfig;
import com.core.glcore.config.Resolution;
import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoInterface.source.AdvancedBeautyControl;
import com.dorviria.pipline.MomoInterface.source.ImageSource2;
import com.dorviria.pipline.PipelineContext;
import com.dorviria.pipline.camera.CameraPipeline;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.piplinemomoext.AdvancedBeautyFactory;
import com.dorviria.pub.api.pipeline.CameraRenderer;

import java.util.List;

public class CameraPipelineRenderer extends BasePipelineRenderer implements CameraRenderer {
    private AdvancedBeautyControl renderer;
    int flag = 0;


    public CameraPipelineRenderer(PipelineSettings config,
                                  MomoPipeline pipeline,
                                  RecordConfig cameraSize,
                                  int filterid,
                                  project.android.imageprocessing.b.a_2 preview) {
        this.config = config;
        this.pipeline = pipeline;
        // The node is built from the same PipelineSettings object this renderer keeps in config,
        // so later writes to config in updateConfig reach that instance.
        renderer = AdvancedBeautyFactory.create(this.config, this.pipeline.getStats(), preview);
        output = renderer;
        this.pipeline.addImageSource(renderer);
        this.pipeline.removeImageSource(renderer);
        if(!renderer.init(filterid, cameraSize)){
            flag = 0;
        }
    }

    @Override
    public ImageSource2 getNode() {
        return renderer;
    }

    @Override
    public Resolution getOutputConfig(int frameWidth, int frameHeight) {
        if(renderer != null) {
            // This requires the factory's node to also be a CameraPipeline; otherwise the cast
            // throws ClassCastException. The method returns null once stopRendering has cleared
            // the node.
            CameraPipeline cameraPipeline = (CameraPipeline) renderer;
            return cameraPipeline.getOutputSize(frameWidth, frameHeight);
        }
        return null;

    }

    @Override
    public synchronized void stopRendering() {
        if(renderer == null) return;
        // Order matters here. The context is looked up while renderer is still set, and
        // super.stopRendering runs last because it nulls pipeline. If anything throws before the
        // end, it is caught and dropped, and renderer and the base fields stay set.
        try {
            renderer.destroy();
            PipelineContext ctx = pipeline.getContext(renderer);
            ctx.release();
            renderer = null;
            super.stopRendering();
        } catch (Exception e) {

        } catch (Error error) {

        }
    }

    @Override
    public void updateConfig(RecordConfig newConfig) {
        if(renderer == null || pipeline == null) return;
        try {
            // The new picture size is copied into the shared settings before they are handed to
            // the pipeline. For example, a 1280x720 picture sets width 1280 and height 720. The
            // node then gets the new config and is re-added as an image source.
            if(config != null)
            {
                config.width = newConfig.getPictureSize().getWidth();
                config.height = newConfig.getPictureSize().getHeight();
            }
            pipeline.setSettings(config);
            renderer.setConfig(newConfig);
            pipeline.addImageSource(renderer);
        } catch (Exception e) {
        } catch (Error e) {

        }

    }

    @Override
    public void attachActivity(Activity activity, RecordConfig config) {
        if(renderer == null) return;
        // The node is attached with the given config and then registered again as a pipeline image
        // source.
        renderer.attach(0, config);
        pipeline.addImageSource(renderer);
    }

    @Override
    public void pause() {
        if(renderer == null) return;
        renderer.pause();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if(renderer == null) return;
        try {
            renderer.setEnabled(enabled);
        } catch (Exception e) {

        } catch (Error error) {

        }
    }

    @Override
    public void setIntensity(float intensity) {
        if(renderer == null) return;
        renderer.setIntensity(intensity);
    }

    @Override
    public void setFilterType(int type) {
        if(renderer == null) return;
        renderer.setFilterType(type);
    }

    @Override
    public void setMuted(boolean muted) {
        if(renderer == null) return;
        renderer.setMuted(muted);
    }

    @Override
    public void setFaceDetect(boolean enable) {
        if(renderer != null) {
            renderer.setFaceDetect(enable);
        }
    }

    @Override
    public void setFilters(List<String> filters) {
        if(renderer != null) {
            renderer.setFilters(filters);
        }
    }

    @Override
    public void setTorch(boolean open) {
        if(renderer != null) {
            renderer.setTorch(open);
        }
    }

    @Override
    public void setRatio(float ratio) {
        if(renderer == null) return;
        renderer.setRatio(ratio);
    }

    @Override
    public void setImageSource(project.android.imageprocessing.b.a_2 previewFilter) {
        if(renderer == null) return;
        try {
            // Only the renderer null check guards this call. The filter goes to the pipeline, not
            // to the node, and any failure is caught.
            pipeline.setPreviewFilter(previewFilter);
        } catch (Exception e) {

        } catch (Error error) {

        }
    }

    @Override
    public void detachRenderer() {
        if(renderer != null) {
            renderer.release();
        }
        try {
            // Runs even when renderer is null, handing null to removeImageSource; any Exception is
            // swallowed.
            pipeline.removeImageSource(renderer);

        } catch (Exception e) {
        }
    }
}
