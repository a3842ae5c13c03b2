package com.dorviria.pub.api.input;

/**
 * Stand-in for the vendor media pipeline's local input type (camera and microphone capture; the
 * pipeline is not served).
 */
public interface PipelineInput {
    void release();
}
