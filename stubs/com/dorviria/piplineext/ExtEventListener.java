package com.dorviria.piplineext;

/**
 * Stand-in for the vendor media pipeline's extension event listener (the pipeline is not served):
 * audio statistics and pipeline events. No-op unless overridden.
 */
public interface ExtEventListener {
    default void onAudioStats(AudioStats audioStats) {
    }

    default void onPipelineEvent(PipelineEventListener event) {
    }
}
