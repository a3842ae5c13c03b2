/*
 * Registers a supplied VideoSource with the pipeline and starts it during construction, exposing
 * it as the node. The settings are used only for the buffer size and are not kept, so config stays
 * null. The time offset is stored as given.
 */
package com.dorviria.pub.pipeline;

import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoInterface.source.ImageSource2;
import com.dorviria.pipline.PipelineContext;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.piplineext.media.VideoSource;
import com.dorviria.pub.api.pipeline.VideoRenderer;

public class VideoPipelineRenderer extends BasePipelineRenderer implements VideoRenderer {
    VideoSource source;
    long timeOffset = 0;

    public VideoPipelineRenderer(MomoPipeline pipeline, PipelineSettings config, VideoSource videoSource, long timeOffset) {
        this.pipeline = pipeline;
        this.source = videoSource;
        this.timeOffset = timeOffset;
        this.source.setMaxBufferSize(config.maxBufferSize);
        this.pipeline.addImageSource(this.source);
        this.pipeline.removeImageSource(this.source);
        this.source.start();
    }

    @Override
    public ImageSource2 getNode() {
        return source;
    }

    @Override
    public void stopRendering() {
        // The context must be fetched before super.stopRendering nulls pipeline. The source is
        // released after that call, and the source field is not cleared, so getNode still returns
        // it.
        PipelineContext ctx = null;
        if(pipeline != null && getNode() != null) {
            ctx = pipeline.getContext(getNode());
        }

        if(ctx!= null) ctx.release();

        super.stopRendering();
        if(source != null) {
            source.release();
        }
    }
}
