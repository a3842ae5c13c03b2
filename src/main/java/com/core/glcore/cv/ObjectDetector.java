/*
 * Shares one ObjectDetector through getInstance, creating its ObjectDetect on the first loadModel
 * call.
 */
package com.core.glcore.cv;

import com.momocv.objectdetect.ObjectDetect;

public class ObjectDetector {

    private ObjectDetect detector;
    private String modelPath;

    private ObjectDetector() {
    }

    public static ObjectDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * modelPath is recorded before the load result is known, so it holds the last requested path
     * even when LoadModel returns false.
     */
    public boolean loadModel(String modelPath) {
        initDetector();
        this.modelPath = modelPath;
        return detector.LoadModel(modelPath);
    }

    private void initDetector() {
        if (detector == null) {
            detector = new ObjectDetect();
        }
    }

    public static class InstanceHolder {
        private static ObjectDetector INSTANCE = new ObjectDetector();
    }
}
