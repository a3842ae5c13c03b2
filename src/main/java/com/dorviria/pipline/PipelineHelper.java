package com.dorviria.pipline;

/**
 * Helper types of the pipeline.
 */
public class PipelineHelper {
    /**
     * Listener of the pipeline's state, added with MomoPipeline.addStateListener.
     */
    public interface StateListener {
    }
}
