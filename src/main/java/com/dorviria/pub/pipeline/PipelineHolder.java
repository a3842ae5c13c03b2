/*
 * Binds one FrameCallback node to the pipeline. start registers the node as the pipeline's frame
 * callback before starting it, and stop unregisters it before stopping it. setNode only stores the
 * node, so it must be called before start. Replacing the node while started leaves the old one
 * registered.
 */
package com.dorviria.pub.pipeline;

import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoInterface.callback.FrameCallback;
import com.dorviria.pub.api.pipeline.PipelineNodeHolder;

public class PipelineHolder implements PipelineNodeHolder {
    private FrameCallback node;
    private MomoPipeline pipeline;
    public PipelineHolder(MomoPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void start() {
        if(node != null) {
            if(pipeline != null) {
                pipeline.setFrameCallback(node);
            }
            node.start();
        }
    }

    @Override
    public void stop() {
        if(node != null) {
            if(pipeline != null) {
                pipeline.setFrameCallback(null);
            }
            node.stop();
        }
    }

    @Override
    public void setNode(FrameCallback node) {
        this.node = node;
    }

    @Override
    public FrameCallback getNode() {
        return node;
    }

}
