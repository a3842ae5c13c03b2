/*
 * Image source with start and end timestamps that also exposes beauty settings, versioned
 * RecordConfig handling, and nested landmark and ready callbacks.
 */
package com.dorviria.pipline.MomoInterface.source;

import com.core.glcore.config.RecordConfig;
import com.dorviria.pipline.MomoInterface.stats.TimeStamps;
import com.dorviria.pipline.PipelineContext;
import com.momocv.bodylandmark.BodyLandmarkPostInfo;

import java.util.List;

public interface BeautyControl extends ImageSource2, TimeStamps {

    void setEnabled(boolean enabled);

    /**
     * applyConfig reports success as a boolean while updateConfig returns nothing; both take a
     * version number alongside the config.
     */
    boolean applyConfig(int version, RecordConfig config);

    void updateConfig(int version, RecordConfig config);

    void setDebug(boolean enabled);

    void setSmoothing(float smoothing);

    void setIntensity(float intensity);

    void setMode(int mode);

    void setLandmarksEnabled(boolean enabled);

    void setFilters(List<String> filters);

    void setConfig(RecordConfig config);

    void setActive(boolean active);

    void start();

    void stop();

    /**
     * Redeclares ImageSource2.attachContext with an identical signature.
     */
    @Override
    void attachContext(PipelineContext pipelineContext);

    void reset();

    interface LandmarkListener {
        void onLandmarks(BodyLandmarkPostInfo landmarkInfo);
    }

    interface ReadyListener {
        void onReady();
    }
}
