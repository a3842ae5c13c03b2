/*
 * Serializable holder for an array of MMBox detection results, stored and returned by reference.
 */
package com.core.glcore.cv;

import com.momocv.MMBox;

import java.io.Serializable;

/**
 *  通用目标检测box的封装
 */
public class MMCVBoxes implements Serializable {
    private MMBox[] detectResult;

    public void setDetectResult(MMBox[] detectResult) {
        this.detectResult = detectResult;
    }

    public MMBox[] getDetectResult() {
        return detectResult;
    }
}
