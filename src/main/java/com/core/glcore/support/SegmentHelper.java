/*
 * Keeps segmentation state in static fields, split into a primary and a secondary set, and mode
 * chooses which set the setters write. release frees the set chosen by mode, touches nothing when
 * mode is neither 0 nor 1, and then resets mode to 0, so later setter calls write the primary set.
 * Only the primary set owns the Segmenter and segmentParams.frameData; releasing the secondary set
 * just drops its buffer and zeroes its frame counter and index.
 */
package com.core.glcore.support;

import com.galravan.mdlog.MDLog;
import com.vision.segment.SegmentParams;
import com.vision.segment.Segmenter;

import java.util.concurrent.atomic.AtomicInteger;

public class SegmentHelper {
    private static String TAG = "SegmentHelper";
    private static Segmenter segmenter;
    private static byte[] primaryBuffer;
    private static byte[] secondaryBuffer;
    private static int primaryWidth;
    private static int primaryHeight;
    private static int secondaryWidth;
    private static int secondaryHeight;
    private static boolean primaryEnabled = true;
    private static boolean secondaryEnabled = true;
    private static int primaryRotation;
    private static int secondaryRotation;
    private static int primaryAngle = 90;
    private static int secondaryAngle = 90;
    // 0 selects the primary parameter set, 1 the secondary one
    private static int mode;
    private static int outputWidth;
    private static int outputHeight;
    private static int defaultWidth = 720;
    private static int defaultHeight = 1280;
    private static int defaultFps = 30;
    private static int primaryTextureId = -1;
    private static int secondaryTextureId = -1;
    private static SegmentParams segmentParams = new SegmentParams();
    private static AtomicInteger primaryFrameCount = new AtomicInteger(0);
    private static AtomicInteger secondaryFrameCount = new AtomicInteger(0);
    private static int primaryFrameIndex = 0;
    private static int secondaryFrameIndex = 0;

    private static void releasePrimary() {
        // Reads the static field once, so the null check and release() act on the same reference
        // before the field is cleared.
        Segmenter current = segmenter;
        if (current != null) {
            current.release();
            segmenter = null;
        }
        if (segmentParams.frameData != null) {
            segmentParams.frameData = null;
        }
        if (primaryBuffer != null) {
            primaryBuffer = null;
        }
        AtomicInteger counter = primaryFrameCount;
        if (counter != null) {
            counter.set(0);
        }
        primaryFrameIndex = 0;
        MDLog.i(TAG,"SegmentHelper release !!!");
    }

    /**
     * Leaves the Segmenter and segmentParams alone, because release clears them only through the
     * primary path.
     */
    private static void releaseSecondary() {
        if (secondaryBuffer != null) {
            secondaryBuffer = null;
        }
        AtomicInteger counter = secondaryFrameCount;
        if (counter != null) {
            counter.set(0);
        }
        secondaryFrameIndex = 0;
        MDLog.i(TAG,"SegmentHelper release !!!");
    }

    /**
     * Like the other setters, this writes the secondary field for any mode other than 0, including
     * values that release does not handle.
     */
    public static void setWidth(int width) {
        if (mode == 0) {
            primaryWidth = width;
        } else {
            secondaryWidth = width;
        }
    }

    public static void setHeight(int height) {
        if (mode == 0) {
            primaryHeight = height;
        } else {
            secondaryHeight = height;
        }
    }

    public static void setEnabled(boolean enabled) {
        if (mode == 0) {
            primaryEnabled = enabled;
        } else {
            secondaryEnabled = enabled;
        }
    }

    public static void setRotation(int rotation) {
        if (mode == 0) {
            primaryRotation = rotation;
        } else {
            secondaryRotation = rotation;
        }
    }

    public static void setAngle(int angle) {
        if (mode == 0) {
            primaryAngle = angle;
        } else {
            secondaryAngle = angle;
        }
    }

    public static void release() {
        int currentMode = mode;
        if (currentMode == 0) {
            releasePrimary();
        } else if (currentMode == 1) {
            releaseSecondary();
        }
        // Runs after either branch, so later setter calls target the primary set until mode is
        // changed.
        mode = 0;
    }
}
