/*
 * Settings bag extending ResParameter. Public fields carry pipeline options with their defaults.
 * Frame limit, pause and recording state are private and reached only through getters.
 */
package com.dorviria.pipline.settings;

import com.core.glcore.config.ResParameter;
import com.dorviria.pipline.MomoInterface.MomoPipeline;

public class PipelineSettings extends ResParameter {
    public int sessionId = -1;
    private int frameLimit = 5;
    private int threadCount = 6;
    public boolean useHardware = false;
    private boolean paused = false;
    public String label = null;
    private boolean recording = false;
    public boolean muted2 = false;
    public int maxBufferSize = 20;
    public long delayMs = 1000;
    public int retryCount = 15;
    public String outputPath;
    public long minIntervalMs = 5 ;
    public MomoPipeline.DecodeType decodeType;
    public float videoQuality;
    public String tag;
    public int maxFrames;
    /**
     * running and stopped are volatile, so a write on one thread is seen by reads on others; the
     * other fields carry no such guarantee.
     */
    public volatile boolean running = false;
    public boolean autoRestart = false;
    public String cacheDir;
    public int queueSize = 15;
    public long timeoutMs = 2000;
    public boolean enableAudio2 = false;
    public volatile boolean stopped = false;
    public boolean loopEnabled = false;
    public long maxDurationMs = 5000;
    public boolean debugEnabled = false;
    public boolean reverse = false;
    public int mode;
    public int level;
    public String mediaUrl;
    public int frameWidth;
    public int frameHeight;
    public int encodeWidth;
    public int encodeHeight;

    public boolean isPaused() {
        return paused;
    }


    public int getFrameLimit() {
        return frameLimit;
    }

    /**
     * Encodes the recording boolean as an int, giving 1 when recording and 0 otherwise, so the
     * default false yields 0.
     */
    public int getRecordingFlag() {
        return recording ? 1 : 0;
    }
}
