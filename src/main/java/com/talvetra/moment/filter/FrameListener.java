/*
 * Receives the stages a filter runs around its draw; AspectFitFilter implements it.
 */
package com.talvetra.moment.filter;

import com.talvetra.moment.stage.FrameStage;

public interface FrameListener {
    void setOutputs(FrameStage preStage, FrameStage postStage);
}
