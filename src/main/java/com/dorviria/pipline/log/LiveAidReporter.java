/*
 * Builds the text payloads for push start, periodic watch, stop, latency and extension events from
 * a Streamer.StatsReport, overriding ReportBase hooks under the event names set in the
 * constructor. Cumulative counters become per-report increases because the previous sample is kept
 * in fields: buildWatchPayload both reads and advances that state, and reset clears it along with
 * the parent state. A stall counter grows on each watch report where the total counter does not
 * advance while the stream reads as ready. That counter feeds stallValue and triggers one extra
 * query after three such reports. Playback callbacks are ignored, and publish events go to the
 * parent.
 */
package com.dorviria.pipline.log;

import android.text.TextUtils;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.hw.EncoderDebugger;
import com.talvetra.medialog.BatteryMetrics;
import com.talvetra.medialog.MediaLogCollector;
import com.talvetra.medialog.MediaLogManager;
import com.talvetra.medialog.SessionIdProvider;
import com.dorviria.pipline.MomoInterface.Streamer;
import com.dorviria.pipline.log.buffer.LogCodes;
import com.dorviria.pipline.log.buffer.StartEventParams;
import com.dorviria.pipline.log.buffer.StopEventParams;

public class LiveAidReporter extends ReportBase implements Streamer.StatsCollectorExt {

    protected String stopEventName = "v2.pushLiveAidStop";
    /**
     * Last seen cumulative values, kept so each watch report sends only the increase since the
     * previous one; reset zeroes them.
     */
    private long prevBytesOut, prevBytesIn, prevCounterE, prevCounterC, prevCounterD, prevCounterL5;
    private long prevTotal, prevLatency;
    private long lastReportTime;
    /**
     * Length of the current run of watch reports in which the total counter did not grow while the
     * stream was ready; volatile so writes are visible to other threads reading it.
     */
    private volatile long stallCount;
    /**
     * Captured once at construction and sent with the stop event; reset leaves it unchanged.
     */
    private String sessionId = "";
    /**
     * Baselines for the three error counters, diffed the same way as the fields above.
     */
    private long prevAudioStat = 0;
    private long prevVideoStat = 0;
    private long prevNetStat = 0;
    /**
     * Number of watch records built so far. It is written into the record before being
     * incremented, so the first record carries 0, and reset does not clear it.
     */
    private long pushCount = 0;

    /**
     * The streamKey passed to the parent is the fallback key for start and stop payloads and the
     * value compared against in the latency and extension payloads.
     */
    public LiveAidReporter(String streamKey) {
        super(streamKey);
        watchEvent = "v2.pushLiveAidWatch";
        pullWatchEvent = "v2.pullWatch";
        startEvent = "v2.pushLiveAidStart";
        stopEvent = "v2.pushLiveAidStop";
        bitrateChangeEvent = "v2.pushBitrateChange";

        lastReportTime = System.currentTimeMillis();
        sessionId = SessionIdProvider.getSessionId();
    }

    /**
     * Zeroes every delta baseline and the stall run, so the next watch report's deltas equal the
     * raw cumulative values; pushCount and sessionId are kept.
     */
    @Override
    public void reset(Streamer.StatsReport sr) {
        super.reset(sr);
        prevBytesOut = prevBytesIn = prevCounterE = prevCounterC = prevCounterD = prevCounterL5
                = prevTotal = prevLatency = stallCount = 0;
        prevAudioStat = prevVideoStat = prevNetStat = 0;
        lastReportTime = System.currentTimeMillis();
    }

    @Override
    protected String buildStartPayload(Object stats) {
        DebugLog.pf("watchaid", "" + stats);
        // Runs before the type check, so collector stats are flushed even when the method returns
        // an empty string.
        MediaLogCollector.getInstance().flushStats();
        String payload = "";
        if (stats == null || !(stats instanceof Streamer.StatsReport)) return payload;
        StartEventParams args = new StartEventParams();

        // Starts as the key given at construction and is replaced only by a non-empty key from a
        // reportable report.
        String streamKey = this.streamKey;
        if (isReportable(stats)) {
            Streamer.StatsReport stat = (Streamer.StatsReport) stats;
            if (!TextUtils.isEmpty(stat.getStreamKey())) {
                streamKey = stat.getStreamKey();
            }
        }

        // The HEVC encoder probe runs on every start payload, and its result is sent as 1 or 0.
        boolean hasH265Encoder = EncoderDebugger.isCodecSupportedTypes(true, "video/hevc");
        args.set(StartEventParams.TIMESTAMP, "" + System.currentTimeMillis());
        args.set(StartEventParams.SERVER_IP, isReportable(stats) ? ((Streamer.StatsReport) stats).getIp() : "0.0.0.0");
        args.set(StartEventParams.PUSH_TYPE, isReportable(stats) ? "" + ((Streamer.StatsReport) stats).getFps() : " ");
        args.set(StartEventParams.VIDEO_WIDTH, isReportable(stats) ? "" + ((Streamer.StatsReport) stats).getVideoBitrate() : " ");
        args.set(StartEventParams.VIDEO_HEIGHT, isReportable(stats) ? "" + ((Streamer.StatsReport) stats).getAudioBitrate() : " ");
        args.set(StartEventParams.BITRATE, isReportable(stats) ? "" + ((Streamer.StatsReport) stats).getResolution() : " ");
        args.set(StartEventParams.CHANNEL_ID, isReportable(draftText) ? "" + draftText.getChannelId() : " ");
        args.set(StartEventParams.PLATFORM, "0");
        args.set(StartEventParams.STREAM_KEY, streamKey);
        args.set(StartEventParams.ROOM_ID, isReportable(draftText) ? "" + draftText.getRoomId() : " ");
        args.set(StartEventParams.USER_ID, isReportable(draftText) ? "" + draftText.getUserId() : " ");
        args.set(StartEventParams.DEVICE_WIDTH, isReportable(stats) ? "" + ((Streamer.StatsReport) stats).getWidth() : " ");
        args.set(StartEventParams.DEVICE_HEIGHT, isReportable(stats) ? "" + ((Streamer.StatsReport) stats).getHeight() : " ");
        args.set(StartEventParams.HEVC_SUPPORT, hasH265Encoder ? "1" : "0");
        // Slots 14 and 15 are set by numeric index, with the same space fallback.
        args.set(14,isReportable(stats) ? ""+((Streamer.StatsReport)stats).getProtocol():" ");
        args.set(15,isReportable(stats) ? ""+((Streamer.StatsReport)stats).getVersion(): " ");
        args.set(StartEventParams.BATTERY_LEVEL, BatteryMetrics.getInstance().getBatteryLevel());

        payload = args.toString();

        DebugLog.d("pushdebug", "startPush [" + stats.toString() + "] " + payload);
        return payload;
    }

    /**
     * Gives 1 only for event id 100 once the stall run has reached 2, e.g. stallCount 2 with event
     * 100 gives 1, while stallCount 5 with event 101 gives 0.
     */
    @Override
    protected long stallValue(Object stats, int eventId) {
        return (eventId == 100) && (stallCount >= 2) ? 1 : 0;
    }

    /**
     * True only for a StatsReport whose long value under key 4115 equals 0x100; null, any other
     * type or any other value gives false.
     */
    private boolean isStreamReady(Object stats) {
        if (stats != null && stats instanceof Streamer.StatsReport) {
            Streamer.StatsReport statsReport = (Streamer.StatsReport) stats;
            long status = statsReport.getLongValue(4115, 0, null);
            return status == 0x100;
        }
        return false;
    }

    /**
     * Builds one watch record: it reads cumulative counters, writes their growth since the
     * previous call into LogCodes slots, updates the stall run, then stores the new values as
     * baselines. Input that is not a StatsReport skips all of this and leaves state untouched. A
     * check after the block reads the stall run already updated by this call.
     */
    @Override
    protected String buildWatchPayload(Object stats) {
        DebugLog.pf("watchaid", "" + stats);
        // Collector values read below come after this collection step and before the flush at the
        // end of the block.
        MediaLogCollector.getInstance().collectWatchStats();
        LogCodes codes = new LogCodes();
        if (stats != null && stats instanceof Streamer.StatsReport) {
            Streamer.StatsReport currentStats = (Streamer.StatsReport) stats;
            // An unreportable report reads every counter as 0. Its deltas are then 0 and the
            // baselines are set to 0 at the end, so the next reportable sample's deltas equal its
            // full values.
            long bytesOut = isReportable(stats) ? currentStats.getBytesOut() : 0;
            long bytesIn = isReportable(stats) ? currentStats.getBytesIn() : 0;
            long counterE = isReportable(stats) ? currentStats.getCounterE() : 0;
            long counterC = isReportable(stats) ? currentStats.getCounterC() : 0;
            long counterD = isReportable(stats) ? currentStats.getCounterD() : 0;
            long counterL5 = isReportable(stats) ? currentStats.getCounterL5() : 0;
            long total = isReportable(stats) ? currentStats.getTotal() : 0;
            long latency = isReportable(stats) ?  currentStats.getLatency() : 0;
            String resolution = isReportable(stats) ? currentStats.getStringValue(4107, 0, null) : "0";
            String protocol = isReportable(stats) ? currentStats.getStringValue(4132, 0, null) : "0";
            long curTime = System.currentTimeMillis();

            // Only growth counts: prevTotal 500 followed by total 200 gives a delta of 0 rather
            // than -300, and every other counter delta below follows the same rule.
            long deltaTotal = total > prevTotal ? total - prevTotal : 0;
            // No growth while the stream is ready extends the run, and any growth or a not-ready
            // stream restarts it at 0. For example, three idle ready reports in a row give
            // stallCount 3.
            if (deltaTotal == 0 && isStreamReady(currentStats)) {
                stallCount++;
            } else {
                stallCount = 0;
            }

            String netChain = MediaLogCollector.getInstance().getNetA() + "," + MediaLogCollector.getInstance().getNetB() + "," + MediaLogCollector.getInstance().getNetC() + "," + MediaLogCollector.getInstance().getNetD();

            codes.set(LogCodes.SLOT_00, "" + System.currentTimeMillis());
            codes.set(LogCodes.SLOT_01, String.valueOf(bytesOut > prevBytesOut ? bytesOut - prevBytesOut : 0));
            codes.set(LogCodes.SLOT_02, String.valueOf(bytesIn > prevBytesIn ? bytesIn - prevBytesIn : 0));
            codes.set(LogCodes.SLOT_03, isReportable(stats) ? "" + currentStats.getLostFrames() : " ");
            codes.set(LogCodes.SLOT_04, String.valueOf(counterE > prevCounterE ? counterE - prevCounterE : 0));
            codes.set(LogCodes.SLOT_05, String.valueOf(counterC > prevCounterC ? counterC - prevCounterC : 0));
            codes.set(LogCodes.SLOT_06, String.valueOf(counterD > prevCounterD ? counterD - prevCounterD : 0));
            codes.set(LogCodes.SLOT_07, isReportable(stats) ? "" + currentStats.getDropA() : " ");
            codes.set(LogCodes.SLOT_08, isReportable(stats) ? "" + currentStats.getDropB() : " ");
            codes.set(LogCodes.SLOT_09, isReportable(stats) ? "" + currentStats.getDropC() : " ");
            codes.set(LogCodes.SLOT_10, String.valueOf(counterL5 > prevCounterL5 ? counterL5 - prevCounterL5 : 0));
            codes.set(LogCodes.SLOT_11, String.valueOf(deltaTotal));
            codes.set(LogCodes.SLOT_12, isReportable(stats) ? "" + currentStats.getRetries() : " ");
            codes.set(LogCodes.SLOT_13, isReportable(stats) ? "" + currentStats.getReconnects() : " ");
            codes.set(LogCodes.SLOT_14, "" + MediaLogManager.getInstance().getSeq());
            codes.set(LogCodes.SLOT_15, isReportable(draftText) ? draftText.getDescription() : " ");
            codes.set(LogCodes.SLOT_16, isReportable(stats) ? "" + currentStats.getSignal() : " ");
            // Latency growth minus the wall time since the previous report, e.g. latency 9000
            // after 7000 with 1500 ms elapsed gives 500. The result can be negative, and it is 0
            // when the current latency is 0.
            codes.set(LogCodes.SLOT_17, (latency != 0 ? latency - prevLatency - (curTime - lastReportTime) : 0) + "");
            codes.set(LogCodes.SLOT_18,isReportable(stats) ? "" + currentStats.getStallTime() : " ");
            codes.set(LogCodes.SLOT_19,isReportable(stats) ? "" + currentStats.getBufferLevel() : " ");
            long bytesA = MediaLogCollector.getInstance().getBytesA();
            long bytesB = MediaLogCollector.getInstance().getBytesB();
            codes.set(LogCodes.SLOT_20, "" + bytesA);
            codes.set(LogCodes.SLOT_21, "" + bytesB);

            codes.set(LogCodes.SLOT_22, isReportable(pendingMessage) ? "" + pendingMessage.getMsgId() : " ");
            codes.set(LogCodes.SLOT_23, isReportable(pendingMessage) ? "" + pendingMessage.getMsgType() : " ");
            long pktA = MediaLogCollector.getInstance().getPktA();
            long pktB = MediaLogCollector.getInstance().getPktB();
            codes.set(LogCodes.SLOT_24, "" + pktA);
            codes.set(LogCodes.SLOT_25, "" + pktB);
            codes.set(LogCodes.SLOT_26,isReportable(stats) ? "" + currentStats.getCpu() : " ");
            codes.set(LogCodes.SLOT_27,isReportable(stats) ? "" + currentStats.getMem() : " ");
            codes.set(LogCodes.SLOT_28,isReportable(stats) ? "" + currentStats.getRtt() : " ");
            codes.set(LogCodes.SLOT_29,isReportable(stats) ? "" + currentStats.getJitter() : " ");
            codes.set(LogCodes.SLOT_30,isReportable(stats) ? "" + currentStats.getWidth() : " ");
            codes.set(LogCodes.SLOT_31,isReportable(stats) ? "" + currentStats.getHeight() : " ");
            codes.set(LogCodes.SLOT_32,isReportable(stats) ? "" + currentStats.getErrD() : " ");
            codes.set(LogCodes.SLOT_33,isReportable(stats) ? "" + currentStats.getErrE() : " ");
            // These three baselines are updated right after their slots are written, whereas the
            // other counters are updated only at the end of the block.
            long audioStat = isReportable(stats) ? currentStats.getErrA() : 0;
            long videoStat = isReportable(stats) ? currentStats.getErrB() : 0;
            long netStat = isReportable(stats) ? currentStats.getErrC() : 0;
            codes.set(LogCodes.SLOT_34, String.valueOf(audioStat > prevAudioStat ? audioStat - prevAudioStat : 0));
            codes.set(LogCodes.SLOT_35, String.valueOf(videoStat > prevVideoStat ? videoStat - prevVideoStat : 0));
            codes.set(LogCodes.SLOT_36, String.valueOf(netStat > prevNetStat ? netStat - prevNetStat : 0));
            prevAudioStat = audioStat;
            prevVideoStat = videoStat;
            prevNetStat = netStat;

            codes.set(LogCodes.SLOT_37, isReportable(stats) ? currentStats.getStringValue(4117, 0, null) : " ");
            codes.set(LogCodes.SLOT_38, isReportable(stats) ? "" + currentStats.getLongValue(4118, 0, null) : " ");
            codes.set(LogCodes.SLOT_39, isReportable(stats) ? "" + currentStats.getStringValue(4119, 0, null) : " ");
            codes.set(LogCodes.SLOT_40, isReportable(stats) ? "" + currentStats.getStringValue(4120, 0, null) : " ");
            codes.set(LogCodes.SLOT_41, isReportable(stats) ? "" + currentStats.getLongValue(4123, 0, null) : " ");

            codes.set(LogCodes.SLOT_42, netChain);
            codes.set(LogCodes.SLOT_43, "-1");
            codes.set(LogCodes.SLOT_44, isReportable(stats) ? currentStats.getStringValue(4106, 0, null) : " ");

            String playChain = MediaLogCollector.getInstance().getPlayA() + "," + MediaLogCollector.getInstance().getPlayB() + "," + MediaLogCollector.getInstance().getPlayC() + "," + MediaLogCollector.getInstance().getPlayD();
            codes.set(LogCodes.SLOT_45, playChain);
            codes.set(LogCodes.SLOT_46, "" + MediaLogCollector.getInstance().getDropCount());
            codes.set(LogCodes.SLOT_47, resolution);
            codes.set(LogCodes.SLOT_48, "" + MediaLogCollector.getInstance().getRetryCount());
            codes.set(LogCodes.SLOT_49, "" + pushCount);

            codes.set(LogCodes.SLOT_50, protocol);
            long audioBitrate = isReportable(stats) ? currentStats.getLongValue(4133, 0, null) : 0;
            long videoBitrate = isReportable(stats) ? currentStats.getLongValue(4134, 0, null) : 0;
            // Positive values are divided by 1000 with integer division, e.g. 128500 becomes 128;
            // zero or negative values pass through unchanged.
            audioBitrate = audioBitrate > 0 ? (audioBitrate / 1000) : audioBitrate;
            videoBitrate = videoBitrate > 0 ? (videoBitrate / 1000) : videoBitrate;
            codes.set(LogCodes.SLOT_52, "" + audioBitrate);
            codes.set(LogCodes.SLOT_53, "" + videoBitrate);
            // Falls back to "100" rather than a space when the report is not reportable.
            String clarityIndex = isReportable(stats) ? currentStats.getStringValue(4128, 0, null) : "100";
            long pushClarityIndex = isReportable(stats) ? currentStats.getLongValue(4126, 0, null) : 0;
            long adjustedBitrate = isReportable(stats) ? currentStats.getLongValue(4127, 0, null) : 0;
            long adjustBitrateReason = isReportable(stats) ? currentStats.getLongValue(4130, 0, null) : 0;
            long colorFormat = isReportable(stats) ? currentStats.getLongValue(4131, 0, null) : 0;
            codes.set(LogCodes.SLOT_54, "" + clarityIndex);
            codes.set(LogCodes.SLOT_55, "" + pushClarityIndex);
            codes.set(LogCodes.SLOT_56, "" + adjustedBitrate);
            codes.set(LogCodes.SLOT_57, "" + adjustBitrateReason);
            codes.set(LogCodes.SLOT_58, MediaLogCollector.getInstance().isHwEncode() ? "1" : "0");
            codes.set(LogCodes.SLOT_59, "" + colorFormat);

            // Every collector value in this record was read before this flush.
            MediaLogCollector.getInstance().flushStats();

            // Baselines move only after all slots are set, so each delta in this record is
            // measured against the previous call's values.
            prevBytesOut = bytesOut;
            prevBytesIn = bytesIn;
            prevCounterE = counterE;
            prevCounterC = counterC;
            prevCounterD = counterD;
            prevCounterL5 = counterL5;
            prevTotal = total;
            prevLatency = latency;

            // The latency slot of the next report subtracts the time elapsed since this moment.
            lastReportTime = curTime;

            // Incremented after slot 49 is written, so the value sent is the count before this
            // record.
            pushCount++;

            DebugLog.d("NetUtils", "pushWatch " + codes.toString());
        }
        // after three stalled reports in a row, query key 4108 unless 4135 is set
        if ((isReportable(stats) ? ((Streamer.StatsReport) stats).getLongValue(4135, 0, null) : 0) == 0 && stallCount == 3 && isReportable(stats)) {
            ((Streamer.StatsReport) stats).getStringValue(4108, 0, null);
        }
        // For input that is not a StatsReport no slot was set, and the unfilled LogCodes is
        // returned as a string.
        return codes.toString();
    }

    /**
     * Fills StopEventParams only for a StatsReport; for any other input it returns the string of
     * an unfilled StopEventParams. The user id is 0 unless a reportable report gives a positive
     * one.
     */
    @Override
    protected String buildStopPayload(Object stats, int eventId) {
        DebugLog.pf("watchaid", "" + stats);
        StopEventParams args = new StopEventParams();
        if (stats != null && stats instanceof Streamer.StatsReport) {
            long userId = isReportable(stats) && ((Streamer.StatsReport) stats).getUserId() > 0 ? ((Streamer.StatsReport) stats).getUserId() : 0;
            String streamKey = this.streamKey;
            if (isReportable(stats)) {
                Streamer.StatsReport stat = (Streamer.StatsReport) stats;
                if (!TextUtils.isEmpty(stat.getStreamKey())) {
                    streamKey = stat.getStreamKey();
                }
            }

            // Stays -1 unless key 4125 reads 1. In that case it is the time since the timestamp
            // under key 4124, e.g. now 10000 and stamp 4000 give 6000, or 0 when that timestamp is
            // 0 or the report is not reportable.
            long onlineMilliSecond = -1;
            if ((((Streamer.StatsReport) stats).getLongValue(4125, 0, null) == 1)) {
                long onlineMilliSecondTs = isReportable(stats) ? ((Streamer.StatsReport) stats).getLongValue(4124, 0, null) : 0;
                onlineMilliSecond = onlineMilliSecondTs != 0 ? System.currentTimeMillis() - onlineMilliSecondTs : 0;
            }


            args.set(StopEventParams.TIMESTAMP, "" + System.currentTimeMillis());
            args.set(StopEventParams.CHANNEL ,isReportable(draftText) ?""+draftText.getChannel():" ");
            args.set(StopEventParams.USER_ID, "" + userId);
            args.set(StopEventParams.SERVER_IP, isReportable(stats) ? ((Streamer.StatsReport) stats).getIp() : "0.0.0.0");
            args.set(StopEventParams.STREAM_KEY, streamKey);
            // The id captured at construction, unchanged across resets.
            args.set(StopEventParams.SESSION_ID, sessionId);
            args.set(StopEventParams.DURATION, "" + onlineMilliSecond);
            args.set(StopEventParams.CHANNEL_ID, isReportable(draftText) ? "" + draftText.getChannelId() : " ");
        }

        DebugLog.d("pushdebug", "stopPush [" + stats + "] " + args.toString());
        return args.toString();
    }

    /**
     * Returns an empty string unless reportMode is 0, the report is reportable, its toString
     * equals this streamKey and it is a StatsReport. Otherwise it returns the current time, stall
     * time, stall count, lost frames and dropped frames, comma-separated inside braces.
     */
    @Override
    protected String buildLatencyPayload(Object stats) {
        if (reportMode != 0 || !isReportable(stats) || !streamKey.equals(stats.toString()) || !(stats instanceof Streamer.StatsReport)) {
            return "";
        }
        Streamer.StatsReport statsReport = (Streamer.StatsReport) stats;
        int stallTime = (int) statsReport.getStallTime();
        // This local shadows the stallCount field and takes its value from the report, not from
        // the watch-based run.
        int stallCount = (int) statsReport.getStallCount();
        int lostFrames = (int) statsReport.getLostFrames();
        int droppedFrames = (int) statsReport.getDroppedFrames();
        String payload = "{" + System.currentTimeMillis() + "," + stallTime + "," + stallCount + "," + lostFrames + "," + droppedFrames + "}";
        return payload;
    }

    // wraps the string stat stored under the given key with the current time
    @Override
    protected String buildExtPayload(Object stats, int event) {
        String payload = null;
        // Same guard as the latency payload except that reportMode is not checked; when the guard
        // fails, null is returned.
        if (isReportable(stats) && streamKey.equals(stats.toString()) && stats instanceof Streamer.StatsReport) {
            Streamer.StatsReport statsReport = (Streamer.StatsReport) stats;
            String ext = statsReport.getStringValue(event, 0, null);
            long time = System.currentTimeMillis();
            // Null when the key has no string value; otherwise, e.g. time 1000 and value abc give
            // {1000,abc}.
            payload = ext == null ? null : "{" + time + "," + ext + "}";
        }
        DebugLog.d("pushdebug", "pushSomethingExt " + payload);
        return payload;
    }

    /**
     * Playback callbacks are ignored here, so only publish events reach the parent.
     */
    @Override
    public void onPlaybackEvent(int streamId, int event, Object obj) {
        //no-op
    }

    @Override
    public void onPlaybackStatus(int streamId, int status, Object obj) {
        //no-op
    }

    /**
     * Forwards the event unchanged to the parent.
     */
    @Override
    public void onPublishEvent(int streamId, int event, Object obj) {
        super.onPublishEvent(streamId, event, obj);
    }
}
