/*
 * Read-only view of collected statistics. It exposes time bounds, frame and byte counts, per-stage
 * timings, value aggregates, stream format and status, plus keyed counters and formatting.
 */
package com.dorviria.pipline.MomoInterface.stats;

public interface StatsReport {
    long getStartTimeMs();
    
    long getEndTimeMs();

    long getDurationMs();

    long getTotalFrames();

    long getDroppedFrames();

    long getEncodedBytes();

    long getBufferedBytes();

    long getDecodeTimeMs();

    long getEncodeTimeMs();

    long getRenderTimeMs();

    long getCaptureTimeMs();

    long getUploadTimeMs();

    long getIdleTimeMs();

    long getQueueTimeMs();

    long getLatencyMs();

    long getJitterMs();

    long getPeakValue();

    long getMinValue();

    long getAverageValue();

    long getSumValue();

    long getLastValue();

    int getSampleCount();

    int getBitrate();

    int getFps();

    int getQueueDepth();

    int getRetryCount();

    int getErrorCount();

    int getWarningCount();

    int getKeyFrameCount();

    int getAudioChannels();

    int getSampleRate();

    int getWidthPx();

    int getHeightPx();

    int getMode();

    int getStatusCode();

    int getPriority();

    /**
     * Keyed lookup with an int default and an extra context object; the default is an int even
     * though the result is a long.
     */
    long getCounter(int key, int defValue, Object context);

    String getDescription();

    String getName();

    String getSummary();

    /**
     * The only method here that takes a collector; it pairs with StatsCollector.setReport, which
     * links the two the other way round.
     */
    void attachCollector(StatsCollector collector);

    String formatValue(int key, int flags, Object args);
}
