package com.dorviria.pipline.extra;

/**
 * Listener of the pipeline's extra data, added with MomoPipeline.addExtraListener.
 */
public interface ExtraListener {
}
