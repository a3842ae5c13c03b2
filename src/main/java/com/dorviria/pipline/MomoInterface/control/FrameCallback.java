package com.dorviria.pipline.MomoInterface.control;

import com.talvetra.baseutil.SavedFrames;

/**
 * The callback lets a processor replace frames between onStart and onStop.
 */
public interface FrameCallback {

    /**
     * is open
     * @return
     */
    boolean isEnabled();

    /**
     * set call back
     * @param callback
     */
    void setCallback(FrameProcessor callback);

    void onStart();

    void onStop();

    /**
     * Returns the frames to pass on, which may be the same instance that was given.
     */
    interface FrameProcessor {
        // 处理一帧数据
        public SavedFrames process(SavedFrames savedFrames);
    }

}
