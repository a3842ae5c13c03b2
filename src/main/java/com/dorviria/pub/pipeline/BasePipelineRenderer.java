/*
 * Shared base for the pipeline renderers. Subclasses fill the config, pipeline and output fields,
 * and each method here acts on the pipeline only while pipeline is non-null. stopRendering clears
 * all three fields, after which every method in this class returns without acting.
 */
package com.dorviria.pub.pipeline;

import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoInterface.source.ImageSource2;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.pipline.log.PipelineLogger;
import com.dorviria.pub.api.pipeline.PipelineRenderer;

public abstract class BasePipelineRenderer implements PipelineRenderer {
    protected PipelineSettings config;
    protected MomoPipeline pipeline;
    protected ImageSource2 output;

    @Override
    public void start() {
        if (pipeline != null) {
            pipeline.flushPipeline();
        }
    }

    @Override
    public void pushFrame(Object frame) {
        if (pipeline != null) {
            pipeline.removeObject(frame);
        }
    }

    @Override
    public void pushTexture(Object texture) {
        if (pipeline != null) {
            pipeline.removeSource(texture);
        }
    }

    @Override
    public synchronized void startRendering(Object object) {
        PipelineLogger.getInstance().log("Pipeline_Normal_pip->PIPLINE", getClass().getSimpleName() + "startRenderer");
        if (pipeline != null) {
            // The method is synchronized on this renderer, as the camera subclass's stopRendering
            // is. The flag is true only once the pipeline's current frame is above zero: frame 0
            // gives false and frame 3 gives true. The source is added before the object.
            pipeline.addSourceWithFlag(output, object, pipeline.getCurrentFrame() > 0);
            pipeline.addObject(object);
        }
    }

    @Override
    public void stopRendering() {
        PipelineLogger.getInstance().log("Pipeline_Normal_pip->PIPLINE", getClass().getSimpleName() + "stopRenderer");
        output = null;
        config = null;
        pipeline = null;
    }
}
