/*
 * Holds one player's playback state, timings and counters as plain public fields that other code
 * reads and writes directly, with fixed starting values for ids, addresses, speed and levels. The
 * one method, reset, zeroes a chosen subset of counters and leaves every other field as it was.
 */
package com.talvetra.medialog;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 媒体日志的播放状态与统计字段。
 */
public final class MediaLogConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public long audioChannels;
    public long decoderType;
    public long stallCount;
    public long seekCount;
    public long seekTime;
    public long pauseCount;
    public long pauseTime;
    public long playTime;
    public long droppedFrames;
    public long renderedFrames;
    public long decodedVideoFrames;
    public long decodedAudioFrames;
    public long stallTime;
    public String errorMessage;
    public long errorCode;
    public long retryCount;
    public long reconnectCount;
    public long bufferTime;
    public long bufferCount;
    public long cacheSize;
    public long cacheHitBytes;
    public long cpuUsage;
    public long memUsage;
    public String sessionTag;
    public long networkType;
    public long signalStrength;
    public long intervalVideoFrames;
    public long intervalAudioFrames;
    public long intervalStartTime;
    public long intervalEndTime;
    public long maxStallTime;
    public long minBufferTime;
    public long maxBufferTime;
    public long avgBitrate;
    public long intervalStallCount;
    public long intervalStallTime;
    public long totalStallCount;
    public long totalStallTime;
    public long seekBufferTime;
    public long firstPacketTime;
    public long firstVideoPacketTime;
    public long firstAudioPacketTime;
    public long openInputTime;
    public long findStreamInfoTime;
    public long lastErrorTime;
    public String lastErrorMessage;
    public String clientIp;
    public long rttTime;
    public long receivedBytes;
    public long sentBytes;
    public long receivedPackets;
    public long surfaceWidth;
    public long surfaceHeight;
    public String playerVersion;
    /**
     * The only volatile field: a write from one thread is seen by reads on other threads without a
     * lock, a guarantee no other field here has.
     */
    public volatile String currentState;
    public long stateChangeTime;
    public long lastReportTime;
    public long reportInterval;
    public long prepareTime;
    public long firstFrameTime;
    public long firstVideoTime;
    public long videoWidth;
    public long videoHeight;
    public long videoFps;
    public long videoBitrate;
    public long audioBitrate;
    public long videoBufferedBytes;
    public long audioBufferedBytes;
    public String streamUrl;
    public long duration;
    public String protocolName;
    public long connectTime;
    public long dnsTime;
    public long downloadSpeed;
    public long uploadSpeed;
    public String videoCodec;
    public String audioCodec;
    public long audioSampleRate;
    /**
     * Starts at -1 rather than the 0 most counters start at, so a check for an id that was never
     * set must compare against -1; sessionId uses the same starting value.
     */
    public long playerId = -1L;
    public boolean started = false;
    public long startTime = 0L;
    public long firstAudioTime = 0L;
    public long sessionId = -1L;
    public String serverHost = "";
    public String serverIp = "0.0.0.0";
    public long lostPackets = 0L;
    public long videoReceivedBytes = 0L;
    public long audioReceivedBytes = 0L;
    public long videoReceivedFrames = 0L;
    public long audioReceivedFrames = 0L;
    public long videoDecodeTime = 0L;
    public long audioDecodeTime = 0L;
    public long renderTime = 0L;
    public long avSyncDiff = 0L;
    public long maxAvSyncDiff = 0L;
    public long audioLatency = 0L;
    /**
     * Defaults for level, speed and sample rate are non-zero: 2, 1.0 and 1.
     */
    public long logLevel = 2L;
    public float playbackSpeed = 1.0F;
    public long reportSampleRate = 1L;
    public long switchCount = 0L;
    public long switchTime = 0L;
    public int decoderMode = 0;
    public String extraInfo = "";
    public int hwDecodeFlag = 0;
    public int retryFlag = 0;

    /** 清零部分计数字段。 */
    public void reset() {
        // Zeroes buffered bytes, stall, dropped and decoded counters, the interval counters and
        // the received byte, packet and video frame counts. Total stall figures, play, pause and
        // seek counters, timing fields, the interval start and end times and every string keep
        // their values across a call.
        videoBufferedBytes = 0L;
        audioBufferedBytes = 0L;
        stallCount = 0L;
        droppedFrames = 0L;
        decodedVideoFrames = 0L;
        decodedAudioFrames = 0L;
        stallTime = 0L;
        intervalVideoFrames = 0L;
        intervalAudioFrames = 0L;
        intervalStallCount = 0L;
        intervalStallTime = 0L;
        receivedBytes = 0L;
        receivedPackets = 0L;
        videoReceivedBytes = 0L;
        videoReceivedFrames = 0L;
    }
}
