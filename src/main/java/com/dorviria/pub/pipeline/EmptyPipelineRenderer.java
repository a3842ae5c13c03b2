/*
 * Supplies a node without touching any pipeline. The constructor sets only the node and output and
 * leaves pipeline and config null, so the inherited pushTexture also returns without acting.
 * stopRendering drops the node first and then the base fields.
 */
package com.dorviria.pub.pipeline;

import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoInterface.source.ImageSource2;
import com.dorviria.pipline.camera.NoOpFilter;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.pub.api.pipeline.EmptyRenderer;

/**
 * Renderer whose node is a no-op filter; start and frame calls do nothing.
 */
public class EmptyPipelineRenderer extends BasePipelineRenderer implements EmptyRenderer {
    NoOpFilter nodeRenderer;

    public EmptyPipelineRenderer(PipelineSettings config, MomoPipeline pipeline) {
        nodeRenderer = new NoOpFilter();
        output = nodeRenderer;
    }

    @Override
    public void start() {
    }

    @Override
    public void pushFrame(Object frame) {

    }

    @Override
    public void stopRendering() {
        nodeRenderer = null;
        super.stopRendering();
    }

    @Override
    public ImageSource2 getNode() {
        return nodeRenderer;
    }

    @Override
    public void startRendering(Object frame) {

    }
}
