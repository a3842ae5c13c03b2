/*
 * Callback interface delivering a FrameData through its single onResult method.
 */
package com.core.glcore.cv;

public interface FrameCallback {
    void onResult(FrameData frameData);
}
