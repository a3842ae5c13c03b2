/*
 * Callback receiving a batch of frames, each one a byte array.
 */
package com.dorviria.pipline.data;

public interface RawFrameListener {
    void onFrame(byte[][] frames);
}
