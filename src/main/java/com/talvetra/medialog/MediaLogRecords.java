/*
 * Defines the record types written to the media log; each is a field holder whose toString turns
 * the fields into text by passing them, in a fixed order, to RecordFormatter.format. Before
 * formatting, every toString asks the Robust PatchProxy whether a patch handles the call and
 * returns the patched string when it does. FullRecord, StatRecord, DeviceRecord and SystemRecord
 * also read MediaLogManager, BatteryMetrics and MediaLogInfo in their field initializers. Those
 * singletons must therefore be usable before such a record is constructed. Callers fill the
 * remaining fields and then call toString.
 */
package com.talvetra.medialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 日志记录类型，各自通过 RecordFormatter 格式化输出。
 */
public final class MediaLogRecords {

    // ====== 会话记录 ======

    public static class SessionRecord {
        /**
         * Static slot shared by every SessionRecord, handed to PatchProxy.proxy on each toString
         * call; each record class has its own.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Package-private fields, so only code in com.talvetra.medialog can fill a SessionRecord.
         */
        long startTime;
        long endTime;
        long duration;
        String title;
        String tag;
        String label;
        long count;
        String state;
        long sizeBytes;
        long flags;

        /**
         * Converts the record to text. The patch check runs first, then the fields are formatted
         * in declaration order, from startTime to flags.
         */
        @Override
        public String toString() {
            // No arguments are forwarded, only this instance and the slot; the number passed
            // differs between the record classes' toString methods.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2123,
                    new Class[0], String.class);
            // When a patch claims the call, its result is cast to String and returned as is, and
            // RecordFormatter is never reached.
            if (result.isSupported) {
                return (String) result.result;
            }
            // The output shows only what appears in this argument list and in its order, so a new
            // field stays out of the text until it is added here.
            return RecordFormatter.format(startTime, endTime, duration, title,
                    tag, label, count, state, sizeBytes, flags);
        }
    }

    // ====== 播放记录 ======

    public static class PlayRecord {
        /**
         * Patch slot for PlayRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        long sessionId;
        String name;
        long bytesIn;
        long bytesOut;
        long frames;
        long dropped;
        String codec;
        long width;
        String url;
        long bitrate;
        String host;
        long latency;
        long jitter;
        long packets;
        long lost;
        long retries;
        String reason;
        long startedAt;
        long endedAt;

        /**
         * Formats all nineteen fields in declaration order, sessionId first and endedAt last,
         * unless a patch returns a string first.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2122,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(sessionId, name, bytesIn, bytesOut,
                    frames, dropped, codec, width, url, bitrate, host, latency,
                    jitter, packets, lost, retries, reason, startedAt, endedAt);
        }
    }

    // ====== 完整播放记录 ======

    public static class FullRecord {
        /**
         * Patch slot for FullRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        long startTime;
        long sessionId;
        long playTime;
        long pauseTime;
        long seekCount;
        long bufferTime;
        long bufferCount;
        long openTime;
        long firstFrameTime;
        long errorCount;
        long retryCount;
        long reconnectCount;
        long uploadBytes;
        long downloadBytes;
        long sampleCount;
        long frameCount;
        long decodeTime;
        long renderTime;
        long idleTime;
        String traceId;
        long netLatency;
        long netJitter;
        long netLoss;
        long netRetries;
        long netPackets;
        long netBytes;
        long cpuUsage;
        long memUsage;
        long memPeak;
        long threadCount;
        long heapSize;
        long heapUsed;
        long gcCount;
        long gcTime;
        long fdCount;
        long netRx;
        long netTx;
        String deviceModel;
        long batteryLevel;
        long batteryTemp;
        long batteryVoltage;
        long batteryCurrent;
        String appVersion;
        long fpsAvg;
        long droppedFrames;
        long stallCount;
        long stallTime;
        long bitrate;
        long resolution;
        long latency;
        long jitter;
        long packetLoss;
        long audioBitrate;
        long videoBitrate;
        long audioFrames;
        long videoFrames;
        long audioDecodeTime;
        long videoDecodeTime;
        long audioRenderTime;
        long videoRenderTime;
        long audioBufferTime;
        long videoBufferTime;
        long audioDropped;
        long videoDropped;
        long avSyncDiff;
        long seekTime;
        long switchCount;
        long switchTime;
        long prepareTime;
        String serverAddress;
        String streamUrl;
        String protocolName;
        String decoderName;
        String playerVersion;
        long connectTime;
        long dnsTime;
        long firstPacketTime;
        long firstVideoTime;
        String errorMessage;
        String sceneName;
        int sceneType;
        /**
         * Runs on each construction, so every FullRecord stores the manager's start time as it was
         * when the record was created, not when toString runs.
         */
        long logStartTime = MediaLogManager.getInstance().getStartTime();
        long cacheHitCount = 0L;
        long cacheMissCount = 0L;
        long cacheBytes = 0L;
        /**
         * Private and written only here, so batterySnapshot, processName and processId are fixed
         * when the record is created and reach the outside only through toString.
         */
        private long batterySnapshot = BatteryMetrics.getInstance().getBatteryLevel();
        private String processName = MediaLogInfo.getInstance().getProcessName();
        private long processId = MediaLogInfo.getInstance().getProcessId();
        /**
         * No code in this class assigns processFlags after this initializer, so toString always
         * prints 0 for it.
         */
        private int processFlags = 0;
        /**
         * Starts as "", while sceneName and errorMessage have no initializer and stay null until
         * set.
         */
        String customData = "";

        /**
         * Passes every field. Up to dnsTime the order follows the declarations. After that come
         * logStartTime through processFlags, then firstPacketTime, firstVideoTime and
         * errorMessage, then customData, sceneName and sceneType.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2124,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(
                    startTime, sessionId, playTime, pauseTime,
                    seekCount, bufferTime, bufferCount, openTime,
                    firstFrameTime, errorCount, retryCount, reconnectCount,
                    uploadBytes, downloadBytes, sampleCount, frameCount,
                    decodeTime, renderTime, idleTime, traceId,
                    netLatency, netJitter, netLoss, netRetries,
                    netPackets, netBytes, cpuUsage, memUsage,
                    memPeak, threadCount, heapSize, heapUsed,
                    gcCount, gcTime, fdCount, netRx, netTx,
                    deviceModel, batteryLevel, batteryTemp, batteryVoltage,
                    batteryCurrent, appVersion, fpsAvg, droppedFrames,
                    stallCount, stallTime, bitrate, resolution, latency,
                    jitter, packetLoss,
                    audioBitrate, videoBitrate, audioFrames, videoFrames, audioDecodeTime,
                    videoDecodeTime, audioRenderTime, videoRenderTime, audioBufferTime,
                    videoBufferTime, audioDropped, videoDropped, avSyncDiff, seekTime,
                    switchCount, switchTime, prepareTime,
                    serverAddress, streamUrl, protocolName, decoderName, playerVersion,
                    connectTime, dnsTime,
                    logStartTime, cacheHitCount, cacheMissCount, cacheBytes,
                    batterySnapshot, processName, processId, processFlags,
                    firstPacketTime, firstVideoTime, errorMessage, customData, sceneName, sceneType);
        }
    }

    // ====== 统计记录 ======

    public static class StatRecord {
        /**
         * Patch slot for StatRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        long sessionId;
        long playTime;
        long bufferCount;
        long bufferTime;
        long retryCount;
        long bitrate;
        long fps;
        long droppedFrames;
        long stallCount;
        String streamUrl;
        long stallTime;
        long seekCount;
        long downloadBytes;
        long uploadBytes;
        long netType;
        long signal;
        long latency;
        long jitter;
        long cpuUsage;
        long memUsage;
        long width;
        long height;
        /**
         * Unlike the codec fields of PlayRecord and FullRecord, this one is a long.
         */
        long codec;
        long errorCode;
        long retryTime;
        String urlHost;
        String deviceModel;
        long delayTime;
        long lostCount;
        long recvCount;
        long sendCount;
        String appVersion;
        long threadCount;
        long statusCode;
        long openTime;
        long firstFrameTime;
        long pauseTime;
        long ioTime;
        long ioCount;
        long diskUsage;
        long diskTotal;
        long rttTime;
        long minRtt;
        long maxRtt;
        long avgRtt;
        long videoBitrate;
        long audioBitrate;
        String traceLabel;
        long videoFrames;
        long audioFrames;
        long decodeTime;
        long renderTime;
        long firstPacketTime;
        long firstVideoTime;
        long firstAudioTime;
        long connectTime;
        long dnsTime;
        long prepareTime;
        String serverAddress;
        String protocolName;
        String decoderName;
        String playerVersion;
        String sessionTag;
        long switchCount;
        long switchTime;
        long cacheBytes;
        /**
         * Same construction-time snapshots as FullRecord, without processName.
         */
        long logStartTime = MediaLogManager.getInstance().getStartTime();
        long cacheHitCount = 0L;
        long cacheMissCount = 0L;
        long preloadBytes = 0L;
        private long batterySnapshot = BatteryMetrics.getInstance().getBatteryLevel();
        private long processId = MediaLogInfo.getInstance().getProcessId();
        /**
         * Private and only initialized, so toString always prints 0 for processFlags.
         */
        private int processFlags = 0;
        String customData = "";
        /**
         * Initialized to "" here, so an unset scene name prints as an empty value rather than
         * null.
         */
        String sceneName = "";
        long sceneTime = 0L;
        int sceneType = 0;
        int retryFlag = 0;

        /**
         * Every field except the two noted below is passed in declaration order, from sessionId to
         * retryFlag. Inserting or removing an argument shifts the position of every later value in
         * the output.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2131,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // delayTime 与 ioTime 不参与输出
            return RecordFormatter.format(
                    sessionId, playTime, bufferCount, bufferTime,
                    retryCount, bitrate, fps, droppedFrames,
                    stallCount, streamUrl, stallTime, seekCount,
                    downloadBytes, uploadBytes, netType, signal,
                    latency, jitter, cpuUsage, memUsage,
                    width, height, codec, errorCode,
                    retryTime, urlHost, deviceModel,
                    lostCount, recvCount, sendCount, appVersion,
                    threadCount, statusCode, openTime, firstFrameTime, pauseTime,
                    ioCount, diskUsage, diskTotal, rttTime,
                    minRtt, maxRtt, avgRtt, videoBitrate, audioBitrate,
                    traceLabel,
                    videoFrames, audioFrames, decodeTime, renderTime,
                    firstPacketTime, firstVideoTime, firstAudioTime, connectTime, dnsTime, prepareTime,
                    serverAddress, protocolName, decoderName, playerVersion, sessionTag,
                    switchCount, switchTime, cacheBytes,
                    logStartTime, cacheHitCount, cacheMissCount, preloadBytes,
                    batterySnapshot, processId, processFlags,
                    customData, sceneName, sceneTime, sceneType, retryFlag);
        }
    }

    // ====== 网络记录 ======

    public static class NetRecord {
        /**
         * Patch slot for NetRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        long startTime;
        long endTime;
        long requestCount;
        String method;
        String url;
        long responseCode;
        String host;
        long bytesSent;
        String protocol;
        long latency;
        long dnsTime;
        long connectTime;
        /**
         * The only int field in NetRecord; it is passed beside longs and Strings in the same call.
         */
        int retries;

        /**
         * Formats all thirteen fields in declaration order, startTime first and retries last.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2130,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(startTime, endTime,
                    requestCount, method, url, responseCode, host,
                    bytesSent, protocol, latency, dnsTime, connectTime,
                    retries);
        }
    }

    // ====== 崩溃记录 ======

    public static class CrashRecord {
        /**
         * Patch slot for CrashRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        long startTime;
        long crashTime;
        String threadName;
        long memory;
        String exceptionName;
        long stackDepth;
        long heapUsed;
        String message;
        long freeMemory;
        long totalMemory;
        long threads;
        String stackTrace;
        long uptime;
        long gcRuns;
        long fdCount;
        long pid;
        /**
         * flagCount has no initializer; as an int field it starts at 0 like signalCode and
         * errorFlag.
         */
        int flagCount;
        int signalCode = 0;
        int errorFlag = 0;

        /**
         * Fields go out in declaration order except at the end: signalCode is passed before
         * flagCount although declared after it, and errorFlag comes last.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2129,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(startTime, crashTime,
                    threadName, memory, exceptionName, stackDepth,
                    heapUsed, message, freeMemory, totalMemory,
                    threads, stackTrace, uptime, gcRuns, fdCount, pid,
                    signalCode, flagCount,
                    errorFlag);
        }
    }

    // ====== 设备信息 ======

    public static class DeviceRecord {
        /**
         * Patch slot for DeviceRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        long startTime;
        long model;
        long osVersion;
        long cpuCores;
        long cpuFreq;
        String brand;
        long totalRam;
        String manufacturer;
        long screenWidth;
        long screenHeight;
        long density;
        long diskTotal;
        long diskFree;
        long batteryCapacity;
        String deviceId;
        long sdkLevel;
        long availableRam;
        String locale;
        long timezone;
        /**
         * Captured at construction from MediaLogManager, as in FullRecord; batterySnapshot and
         * processId below are likewise read once from BatteryMetrics and MediaLogInfo and have no
         * other writer.
         */
        long logStartTime = MediaLogManager.getInstance().getStartTime();
        long bootTime = 0L;
        long appStartTime = 0L;
        private long batterySnapshot = BatteryMetrics.getInstance().getBatteryLevel();
        private long processId = MediaLogInfo.getInstance().getProcessId();
        long installTime = 0L;
        long updateTime = 0L;

        /**
         * Passes all twenty-six fields in declaration order, from startTime through the
         * construction-time snapshots to updateTime.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2128,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(
                    startTime, model, osVersion, cpuCores,
                    cpuFreq, brand, totalRam, manufacturer,
                    screenWidth, screenHeight, density, diskTotal,
                    diskFree, batteryCapacity, deviceId, sdkLevel,
                    availableRam, locale, timezone,
                    logStartTime, bootTime, appStartTime, batterySnapshot, processId, installTime, updateTime
                    );
        }
    }

    // ====== 错误记录 ======

    public static class ErrorRecord {
        /**
         * Patch slot for ErrorRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        long startTime;
        long endTime;
        long errorCode;
        String errorMessage;
        long errorTime;
        String errorSource;
        long errorLevel;
        String errorTag;
        long errorCount;
        long errorStack;
        String errorDetail;
        /**
         * Defaults to 0, so the last value in the output is 0 unless a caller sets it.
         */
        long errorFlags = 0L;

        /**
         * Formats all twelve fields in declaration order, startTime to errorFlags.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2127,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(startTime, endTime,
                    errorCode, errorMessage, errorTime, errorSource,
                    errorLevel, errorTag, errorCount, errorStack,
                    errorDetail,
                    errorFlags);
        }
    }

    // ====== 事件记录 ======

    public static class EventRecord {
        /**
         * Patch slot for EventRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        long startTime;
        long endTime;
        long eventTime;
        String eventName;
        String eventType;
        long eventValue;
        String eventExtra;
        long eventCount;
        String eventParam;

        /**
         * Formats all nine fields in declaration order; eventName, eventType, eventExtra and
         * eventParam have no initializer and stay null until a caller sets them.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2126,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(startTime, endTime,
                    eventTime, eventName, eventType, eventValue,
                    eventExtra, eventCount, eventParam);
        }
    }

    // ====== 点数记录 ======

    public static class PointRecord {
        /**
         * Patch slot for PointRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Public fields, so code outside the package can fill a PointRecord directly.
         */
        public long startTime;
        public long pointX;
        public long pointY;
        public long pointZ;
        public long endTime;
        public long pointCount;

        /**
         * Output order differs from declaration order: startTime, pointY, pointX, endTime, pointZ,
         * pointCount. Any reader of this text must use that order, not the field order.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2136,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(startTime, pointY,
                    pointX, endTime, pointZ, pointCount);
        }
    }

    // ====== Trace记录 ======

    public static class TraceRecord {
        /**
         * Patch slot for TraceRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        public long traceId;
        public long startTime;
        public long endTime;
        public long spanCount;
        public long spanDepth;
        public String traceName;
        public String traceTag;
        public long traceDuration;
        /**
         * traceDetail and traceFlags start at "" and 0; the other String fields stay null until
         * set.
         */
        public String traceDetail = "";
        public long traceFlags = 0L;

        /**
         * Formats all ten fields in declaration order, traceId first and traceFlags last.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2133,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(traceId, startTime, endTime,
                    spanCount, spanDepth, traceName, traceTag,
                    traceDuration, traceDetail, traceFlags);
        }
    }

    // ====== 进程记录 ======

    public static class ProcessRecord {
        /**
         * Patch slot for ProcessRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        public long processId;
        public long startTime;
        public long endTime;
        public long parentId;
        public String processName;
        public String packageName;
        public long uid;
        public String processState;
        public String processExtra = "";
        public long processFlags = 0L;

        /**
         * Formats all ten fields in declaration order, processId first and processFlags last;
         * processExtra starts as "" and processFlags as 0.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2132,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(processId, startTime,
                    endTime, parentId, processName, packageName, uid,
                    processState, processExtra, processFlags);
        }
    }

    // ====== 应用生命周期记录 ======

    public static class AppRecord {
        /**
         * Patch slot for AppRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        public long startTime;
        public String appName;
        public String packageName;
        public long pid;
        public long versionCode;
        public long memory;
        public long cpuTime;
        public long foreground;
        public long launchTime;
        public long resumeTime;
        public long pauseTime;
        public long stopTime;
        public String activity;
        public long fragmentCount;
        public long viewCount;
        /**
         * The only AppRecord field without public access, so code outside the package can set
         * every field but this one.
         */
        String sessionToken;
        public long lifecycleCount;
        public String pageName;
        public String referrer;
        public long openCount;
        public long closeCount;
        /**
         * These four start as "" and 0, so they have defined values in the output even if never
         * assigned.
         */
        public String label = "";
        public long foregroundTime = 0L;
        public long backgroundTime = 0L;
        public long crashCount = 0L;

        /**
         * Formats all twenty-five fields in declaration order, from startTime to crashCount,
         * sessionToken included.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2138,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(startTime, appName,
                    packageName, pid, versionCode, memory, cpuTime,
                    foreground, launchTime, resumeTime, pauseTime,
                    stopTime, activity, fragmentCount, viewCount,
                    sessionToken, lifecycleCount,
                    pageName, referrer, openCount, closeCount,
                    label,
                    foregroundTime, backgroundTime, crashCount);
        }
    }

    // ====== 网络状态记录 ======

    public static class NetworkRecord {
        /**
         * Patch slot for NetworkRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        public long networkId;
        public long startTime;
        public long endTime;
        public String networkType;
        public String carrier;
        public String ipAddress;
        public String dnsServer;
        public long rxBytes;
        public long txBytes;
        public long rxPackets;
        public long txPackets;
        public String wifiSsid;
        /**
         * int fields, the only non-long numbers in NetworkRecord.
         */
        public int signalLevel;
        public int linkSpeed;
        public String networkExtra = "";
        public long networkFlags = 0L;

        /**
         * Formats all sixteen fields in declaration order, networkId first and networkFlags last.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2139,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(networkId, startTime,
                    endTime, networkType, carrier, ipAddress,
                    dnsServer, rxBytes, txBytes, rxPackets, txPackets,
                    wifiSsid, signalLevel, linkSpeed, networkExtra,
                    networkFlags);
        }
    }

    // ====== 系统状态记录 ======

    public static class SystemRecord {
        /**
         * Patch slot for SystemRecord, consulted in toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        public long systemId;
        public long startTime;
        public long endTime;
        public long cpuLoad;
        public long memLoad;
        public long diskLoad;
        public long netLoad;
        public long uptime;
        public long idleTime;
        public long busyTime;
        public long ioWait;
        public long swapUsed;
        public long swapTotal;
        public long cacheSize;
        public long bufferSize;
        public long loadOne;
        public long loadFive;
        public long loadFifteen;
        public long contextSwitches;
        public long interrupts;
        public String osName;
        public long freeRam;
        public long availRam;
        public long totalRam;
        public long usedRam;
        public long sharedRam;
        public long processCount;
        public long threadCount;
        public long handleCount;
        /**
         * lastGc and lastCheck are private and written only by their initializers, so toString
         * always prints 0 for both.
         */
        private long lastGc = 0L;
        public long gcCount = 0L;
        private long lastCheck = 0L;
        /**
         * Read once at construction: startedAt takes BatteryMetrics' getBatteryLevel value and
         * bootedAt takes MediaLogInfo's getProcessId value, and nothing else in the class writes
         * either.
         */
        private long startedAt = BatteryMetrics.getInstance().getBatteryLevel();
        private long bootedAt = MediaLogInfo.getInstance().getProcessId();
        public String osTag = "";
        public long lastReport = 0L;

        /**
         * Formats all thirty-six fields in declaration order, systemId first and lastReport last,
         * private ones included.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2140,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return RecordFormatter.format(systemId, startTime,
                    endTime, cpuLoad, memLoad, diskLoad, netLoad,
                    uptime, idleTime, busyTime, ioWait, swapUsed,
                    swapTotal, cacheSize, bufferSize, loadOne, loadFive,
                    loadFifteen, contextSwitches, interrupts,
                    osName, freeRam, availRam, totalRam,
                    usedRam, sharedRam,
                    processCount, threadCount, handleCount, lastGc, gcCount,
                    lastCheck, startedAt, bootedAt, osTag, lastReport);
        }
    }
}
