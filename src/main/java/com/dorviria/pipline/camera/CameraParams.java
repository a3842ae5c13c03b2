/*
 * Holds camera options as a mutable bean whose fields start at the defaults given on their
 * declarations. Callers read every option through a getter and change some through setters.
 * Options such as focusTolerance, bufferCount, aspectRatio and sampleInterval expose only a getter
 * here, so outside callers can read them but not change them.
 */
package com.dorviria.pipline.camera;

import java.util.List;

public class CameraParams {
    private boolean mirrored = false;
    private int focusTolerance = 150;
    private boolean faceDetection = false;
    /**
     * Starts null and stays null until setFilterNames is called; the setter stores the caller's
     * list reference and the getter returns that same reference, so changes made to the list show
     * through both.
     */
    private List<String> filterNames;
    private String modelPath;
    private boolean ready;
    private int maxFaceCount = 9;
    /**
     * zoomLevel and exposure have no initializer, so they start at 0.0f.
     */
    private float zoomLevel;
    private float exposure;
    private boolean autoExposure = true;
    private boolean tapToFocus = false;
    private boolean aeLocked = false;
    private boolean smoothing = true;
    private int sampleInterval = 1;
    /**
     * Starts at -1, unlike the unset floats above, which start at 0.
     */
    private float aspectRatio = -1;
    private boolean hdrEnabled = false;
    private boolean enabledFlag = false;
    private int bufferCount = 8;

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public int getFocusTolerance() {
        return focusTolerance;
    }

    public boolean isFaceDetection() {
        return faceDetection;
    }

    public void setFaceDetection(boolean faceDetection) {
        this.faceDetection = faceDetection;
    }

    public List<String> getFilterNames() {
        return filterNames;
    }

    public void setFilterNames(List<String> filterNames) {
        this.filterNames = filterNames;
    }

    /**
     * Returns null unless a member of this class assigns modelPath, since the field has no
     * initializer and no setter.
     */
    public String getModelPath() {
        return modelPath;
    }

    public boolean isReady() {
        return ready;
    }

    public int getMaxFaceCount() {
        return maxFaceCount;
    }

    public void setMaxFaceCount(int maxFaceCount) {
        this.maxFaceCount = maxFaceCount;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public boolean isAutoExposure() {
        return autoExposure;
    }

    public void setAutoExposure(boolean autoExposure) {
        this.autoExposure = autoExposure;
    }

    public boolean isTapToFocus() {
        return tapToFocus;
    }

    public void setTapToFocus(boolean tapToFocus) {
        this.tapToFocus = tapToFocus;
    }

    public boolean isAeLocked() {
        return aeLocked;
    }

    public void setAeLocked(boolean aeLocked) {
        this.aeLocked = aeLocked;
    }

    public boolean isSmoothing() {
        return smoothing;
    }

    public int getSampleInterval() {
        return sampleInterval;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public boolean isHdrEnabled() {
        return hdrEnabled;
    }

    public int getBufferCount() {
        return bufferCount;
    }
}
