package com.core.glcore.cv;

/**
 * Listener of the pipeline's vision (cv) processing, set on a pipeline with setCvListener.
 */
public interface CvListener {
}
