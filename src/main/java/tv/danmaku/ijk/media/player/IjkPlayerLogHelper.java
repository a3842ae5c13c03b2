/*
 * Collects playback telemetry from a media player and passes it to the shared
 * MediaReportLogManager as tagged log items, using the room, session and provider fields to
 * identify the stream. Periodic data flows through mLoopLogReporter: each onRecord call samples
 * the player's running counters, stores the change since the previous sample in reportLogs, and
 * each onReport call joins the queued items into one "v2.pullWatch" report. Event methods such as
 * buffering, pull start and stop, seek and detect each build one item and send it through
 * playbackReportLog. The status fields make some of these events one-shot, so repeated calls are
 * dropped until the matching opposite event runs. release stops the periodic loop and clears the
 * player and context references.
 */
package tv.danmaku.ijk.media.player;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.talvetra.baseutil.DebugLog;

import tv.danmaku.ijk.media.logManger.LoopLogReporter;
import tv.danmaku.ijk.media.logManger.MediaReportLogManager;
import tv.danmaku.ijk.media.logManger.NetUtil;

public class IjkPlayerLogHelper {

    /**
     * Tag for the debug output written by onRecord.
     */
    private static final String TAG = "IjkPlayerLogHelper";

    /**
     * These three identify the stream and are passed unchanged to every report call in this class.
     */
    private String mRoomID;
    private String mSessionTime;
    private int mProvider;

    /**
     * Every player query below goes through this reference. release sets it to null, after which
     * the getters return zero and onReport sends nothing.
     */
    private IMediaPlayer mMediaPlayer = null;
    /**
     * Set by logPullStart and read by logPullStop to compute how long the pull lasted.
     */
    private long pulllStartTime;

    /**
     * Starts at PULLNULL, so the first call to either startPullWatch or stopPullWatch goes
     * through. After that, each of them ignores a repeat of itself.
     */
    private logStatus mLogWatchStatus = logStatus.PULLNULL;
    /**
     * Becomes PULLSTART after logPullStart and PULLSTOP after logPullStop. The sequence start,
     * start, stop, stop sends one start and one stop, while start, stop, start sends three events.
     */
    private logStatus mLogPullStatus = logStatus.PULLNULL;
    private logStatus mLogBufferlingStatus = logStatus.PULLNULL;
    /**
     * Only ever set to PULLDETECT, so logPullDetect reports at most once for each helper instance.
     */
    private logStatus mLogPullDetectStatus = logStatus.PULLNULL;
    Context mContext = null;
    private NetUtil mNetUtil = null;
    /**
     * Start time of the current rebuffer, written by logBufferStart and read by logBufferStop.
     */
    private long mBufferlingTime;
    /**
     * Start time of the initial buffering, written by logBufferInitStart and read by
     * logBufferInitStop.
     */
    private long mBufferInitTime;

    public enum logStatus
    {
        PULLNULL,
        PULLINIT,
        STARTWATCH,
        STOPWATCH,
        PULLDETECT,
        PULLSTART,
        PULLSTOP,
        PULLBUFFERSTART,
        PULLBUFFERSTOP,
    }


    /**
     * The mLoopLogReporter field initializer has already run when this body starts, so the
     * reporter can be configured here. logInterval becomes the record interval and reportInterval
     * becomes the report count. The upload callback is registered on the singleton manager, not on
     * this instance.
     */
    public IjkPlayerLogHelper(Context context, IMediaPlayer mediaPlayer,
                              int logInterval, int reportInterval, MediaReportLogManager.LogUploadCallBack callBack)
    {
        mMediaPlayer = mediaPlayer;
        mInterval = logInterval;
        mCount = reportInterval;

        mLoopLogReporter.setEnable(true);
        mLoopLogReporter.setRecordInterval(mInterval);
        mLoopLogReporter.setReportCount(mCount);

        mContext = context;
        MediaReportLogManager.getInstance().updataLogUploadCallBack(callBack);

        // Used only by logPullStart for the network type, and released in release.
        mNetUtil = new NetUtil(mContext);
    }

    /**
     * Each getter in this group returns the player's value only when the player is an
     * IjkMediaPlayer. Otherwise it returns zero, so reports for any other IMediaPlayer
     * implementation carry zeros.
     */
    private float getVideoOutputFrames(){
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getVideoOutputFrames();
        }
        return 0.0f;
    }

    private float getVideoDecodeFrames(){
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getVideoDecodeFrames();
        }
        return 0.0f;
    }

    private float getConnetTimes() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getConnetTimes();
        }
        return 0.0f;
    }


    private float getFirstVRenderTimes() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getFirstVRenderTimes();
        }
        return 0.0f;
    }

    private float getFirstARenderTimes() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getFirstARenderTimes();
        }
        return 0.0f;
    }

    private float getFirstAPacketTimes() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getFirstAPacketTimes();
        }
        return 0.0f;
    }

    private float getFirstVPacketTimes() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getFirstVPacketTimes();
        }
        return 0.0f;
    }

    private float getFirstIFrameTimes() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getFirstIFrameTimes();
        }
        return 0.0f;
    }

    private float getFirstAFrameTimes() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getFirstAFrameTimes();
        }
        return 0.0f;
    }

    /**
     * onRecord treats this and the other read, decode and render sizes as running totals, and
     * reports only their change between samples.
     */
    private long getAudioDecoderSize() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getAudioDecoderSize();
        }
        return 0;
    }

    private long getAudioRenderSize() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getAudioRenderSize();
        }
        return 0;
    }

    /**
     * The cached durations are reported as sampled values, not as differences between samples.
     */
    private long getVideoCachedDuration() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getVideoCachedDuration();
        }
        return 0;
    }

    private long getAudioCachedDuration() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getAudioCachedDuration();
        }
        return 0;
    }

    private long getVideoReadSize() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getVideoReadSize();
        }
        return 0;
    }

    private long getMetaSystemTime() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getMetaSystemTime();
        }
        return 0;
    }


    private long getAudioReadSize() {

        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getAudioReadSize();
        }
        return 0;
    }

    private long getReadByte() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getReadByte();
        }
        return 0;
    }

    private long getStreamCount() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getStreamCount();
        }
        return 0;
    }

    /**
     * Reported as sampled on each record, with no difference taken.
     */
    private long getDelayTime() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getDelayTime();
        }
        return 0;
    }

    private float getAudioSampleRate() {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {
            return ((IjkMediaPlayer)mMediaPlayer).getAudioSampleRate();
        }
        return 0;
    }

    /**
     * 获取当前可用内存 ActivityManager.MemoryInfo availMem单位Mb
     *
     */
    private long getAvailMemory() {
        // availMem is in bytes, and dividing by 1024*1024 gives whole mebibytes. For example,
        // 3221225472 bytes becomes 3072. Any Throwable, including the NullPointerException from a
        // null mContext after release, yields 0.
        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem / (1024 * 1024);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The periodic sampler, which keeps its own previous-sample state in the fields below.
     */
    protected LoopLogReporter mLoopLogReporter = new LoopLogReporter(){

        // Previous values of the running counters. All start at zero, so the first sample reports
        // full totals.
        long lastReadByte = 0;
        long lastVideoReadSize = 0;
        long lastAudioReadSize = 0;
        float lastVideoDecodeFrames = 0;
        long lastAudioDecoderSize = 0;
        float lastVideoOutputFrames = 0;
        long lastAudioRenderSize = 0;

        @Override
        public void onRecord() {


            // Each counter is read once, so the same value is used both for the difference and as
            // the next baseline.
            long readbyte = getReadByte();
            long videoReadSize = getVideoReadSize();
            long audioReadSize = getAudioReadSize();
            float videoDecodeFrames = getVideoDecodeFrames();
            long audioDecoderSize = getAudioDecoderSize();
            float videoOutputFrames= getVideoOutputFrames();
            long  audioRenderSize = getAudioRenderSize();

            // Counters are sent as differences from the previous sample. For example, a read byte
            // count of 150000 after a previous 100000 is sent as 50000. Cached durations, free
            // memory, delay and sample rate are sent as read.
            String log = MediaReportLogManager.getInstance().makeLogItem(
                    System.currentTimeMillis(),
                    readbyte-lastReadByte,
                    (videoReadSize - lastVideoReadSize),
                    (audioReadSize - lastAudioReadSize),
                    getVideoCachedDuration(),
                    getAudioCachedDuration(),
                    videoDecodeFrames-lastVideoDecodeFrames,
                    (audioDecoderSize - lastAudioDecoderSize),
                    (videoOutputFrames - lastVideoOutputFrames),
                    (audioRenderSize - lastAudioRenderSize),
                    0,
                    (getAvailMemory()),
                    0,
                    0,
                    0,
                    (getDelayTime()),
                    getAudioSampleRate()
            );
            DebugLog.e(TAG, "onRecord:"+log);
            // reportLogs is inherited from LoopLogReporter. Items wait here until onReport sends
            // them.
            reportLogs.add(log);

            // Baselines are updated only after the item is built, so the next sample takes its
            // difference against this one.
            lastReadByte = readbyte;
            lastVideoReadSize = videoReadSize;
            lastAudioReadSize = audioReadSize;
            lastVideoDecodeFrames = videoDecodeFrames;
            lastAudioDecoderSize = audioDecoderSize;
            lastVideoOutputFrames = videoOutputFrames;
            lastAudioRenderSize = audioRenderSize;


            super.onRecord();
        }


        @Override
        public void onReport() {
            // With nothing queued, no report is sent.
            if (reportLogs.size() == 0 ) {
                return;
            }
            // After release the queued items stay in reportLogs and are not sent.
            if (mMediaPlayer == null)
            {
                return;
            }

            // Items are joined in their recording order, with no separator added here.
            StringBuilder logsBuilder = new StringBuilder();
            for(int i=0; i< reportLogs.size(); i++){
                logsBuilder.append(reportLogs.get(i));
            }
            // The list is cleared before sending, so each item goes out in only one report.
            reportLogs.clear();
            MediaReportLogManager.getInstance().reportLog("v2.pullWatch", mRoomID, mSessionTime, logsBuilder.toString(), mProvider, "");
        }

        // Resetting the baselines makes the first sample after the next start report totals
        // measured from zero instead of from the last sample before the stop.
        @Override
        public void stop() {
            super.stop();
            lastReadByte = 0;
            lastVideoReadSize = 0;
            lastAudioReadSize = 0;
            lastVideoDecodeFrames = 0;
            lastAudioDecoderSize = 0;
            lastVideoOutputFrames = 0;
            lastAudioRenderSize = 0;
        }
    };

    /**
     * Pairs with logBufferInitStop, which reports the time since this call.
     */
    public void logBufferInitStart() {
        mBufferInitTime = System.currentTimeMillis();
        String log = MediaReportLogManager.getInstance().makeLogItem(mBufferInitTime);
        MediaReportLogManager.getInstance().playbackReportLog("v2.bufferInitStart", mRoomID, mSessionTime, log, mProvider);
    }

    public void logBufferInitStop() {
        long time = System.currentTimeMillis();
        // For example, a start at 1000 ms and a stop at 1350 ms report 350. Without an earlier
        // start, mBufferInitTime is 0 and the elapsed value equals the current epoch time.
        String log = MediaReportLogManager.getInstance().makeLogItem(time, time - mBufferInitTime);
        MediaReportLogManager.getInstance().playbackReportLog("v2.bufferInitStop", mRoomID, mSessionTime, log, mProvider);
    }

    /**
     * The rebuffer start is logged together with the video cache at that moment, and the same
     * start time is reused by logBufferStop.
     */
    public void logBufferStart(){
        mBufferlingTime = System.currentTimeMillis();
        String log = MediaReportLogManager.getInstance().makeLogItem(mBufferlingTime, getVideoCachedDuration());
        MediaReportLogManager.getInstance().playbackReportLog("v2.bufferStart", mRoomID, mSessionTime, log, mProvider);
    }

    public void logBufferStop(){
        long time = System.currentTimeMillis();
        // Sends the original start time, the rebuffer length and the cache after buffering, so the
        // two items can be matched by start time.
        String log = MediaReportLogManager.getInstance().makeLogItem(mBufferlingTime, time - mBufferlingTime,
                getVideoCachedDuration());
        MediaReportLogManager.getInstance().playbackReportLog("v2.bufferStop", mRoomID, mSessionTime, log, mProvider);
    }

    /**
     * The fast and drop-frame markers carry only a timestamp. They have no guards, so every call
     * sends an item.
     */
    public void logFastStart(){
        String log = MediaReportLogManager.getInstance().makeLogItem(System.currentTimeMillis());
        MediaReportLogManager.getInstance().playbackReportLog("v2.fastStart", mRoomID, mSessionTime, log, mProvider);
    }

    public void logFastStop(){
        String log = MediaReportLogManager.getInstance().makeLogItem(System.currentTimeMillis());
        MediaReportLogManager.getInstance().playbackReportLog("v2.fastStop", mRoomID, mSessionTime, log, mProvider);
    }

    public void logDropFrameStart(){
        String log = MediaReportLogManager.getInstance().makeLogItem(System.currentTimeMillis());
        MediaReportLogManager.getInstance().playbackReportLog("v2.dropFrameStart", mRoomID, mSessionTime, log, mProvider);
    }

    public void logDropFrameStop(){
        String log = MediaReportLogManager.getInstance().makeLogItem(System.currentTimeMillis());
        MediaReportLogManager.getInstance().playbackReportLog("v2.dropFrameStop", mRoomID, mSessionTime, log, mProvider);
    }


    public void logUpdateMaxBuffer(int newValue) {
        // The new value comes before the timestamp here, unlike the other items.
        String log = MediaReportLogManager.getInstance().makeLogItem(newValue, System.currentTimeMillis());
        MediaReportLogManager.getInstance().playbackReportLog("v2.updateMaxBuffer", mRoomID, mSessionTime, log, mProvider);
    }

    /**
     * Guarded so that a second start does not restart the reporter while it is already running.
     */
    public void startPullWatch() {
        if (mLogWatchStatus == logStatus.STARTWATCH) {
            return;
        }
        mLoopLogReporter.start();
        mLogWatchStatus = logStatus.STARTWATCH;
    }

    /**
     * Because the status starts as PULLNULL, calling this before any start still calls the
     * reporter's stop.
     */
    public void stopPullWatch() {
        if (mLogWatchStatus == logStatus.STOPWATCH) {
            return;
        }
        mLoopLogReporter.stop();
        mLogWatchStatus = logStatus.STOPWATCH;
    }

    /**
     * The loop is stopped first, while the player reference is still set. The manager being
     * released is the shared singleton, not an object owned by this helper.
     */
    public void release() {
        stopPullWatch();
        MediaReportLogManager.getInstance().release();

        if (mNetUtil != null) {
            mNetUtil.release();
            mNetUtil = null;
        }

        mContext = null;
        mMediaPlayer = null;
    }

    /**
     * A null or empty error is sent as "0". This item goes through reportLog with the "nonconf"
     * argument, not through playbackReportLog.
     */
    public void logPullInit(String error) {
        MediaReportLogManager.getInstance().reportLog("v2.pullInit", mRoomID, mSessionTime, MediaReportLogManager.getInstance().makeLogItem(System.currentTimeMillis(), TextUtils.isEmpty(error) ? "0" : error), mProvider, "nonconf");
    }

    /**
     * Returns null when the player is missing or is not an IjkMediaPlayer, so callers must check
     * for null, as the two methods below do.
     */
    public pullDetect[] getPullDetectStatus(){
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer)
        {

            return ((IjkMediaPlayer)mMediaPlayer).getPullDetectStatus();
        }

        return null;
    }


    /**
     * Records the pull start time before building the item, so logPullStop measures from here.
     */
    public void logPullStart(String error){

        if (mLogPullStatus == logStatus.PULLSTART)
        {
            return;
        }

        pulllStartTime = System.currentTimeMillis();

        // Any network that NetUtil does not report as Wi-Fi is labelled "other", and so is a call
        // made after release.
        String net = "other";
        if (mNetUtil != null && mNetUtil.isWifi()) {
            net = "wifi";
        }

        // The server address is sent as an empty string when the player has been released.
        String log = MediaReportLogManager.getInstance().makeLogItem(System.currentTimeMillis(),
                mMediaPlayer != null ? mMediaPlayer.getServerIpAddr() : "",
                net,
                getMetaSystemTime(),
                getConnetTimes(),
                getFirstVPacketTimes(),
                getFirstAPacketTimes(),
                getFirstIFrameTimes(),
                getFirstAFrameTimes(),
                getFirstVRenderTimes(),
                getFirstARenderTimes(),
                getStreamCount(),
                error
        );
        MediaReportLogManager.getInstance().playbackReportLog("v2.pullStart", mRoomID, mSessionTime, log, mProvider);

        mLogPullStatus = logStatus.PULLSTART;
    }

    public void logPullPrepared(){
        String log = MediaReportLogManager.getInstance().makeLogItem(System.currentTimeMillis(), getReadByte());
        MediaReportLogManager.getInstance().playbackReportLog("v2.pullPrepared", mRoomID, mSessionTime, log, mProvider);
    }

    /**
     * Ignored after a stop until logPullStart runs again.
     */
    public void logPullStop(int errorCode,String exInfo) {

        if (mLogPullStatus == logStatus.PULLSTOP)
        {
            return;
        }

        String log = MediaReportLogManager.getInstance().makeLogItem(
                System.currentTimeMillis(),
                errorCode,
                MediaReportLogManager.calcDuration(System.currentTimeMillis(), pulllStartTime),
                mMediaPlayer != null ? mMediaPlayer.getServerIpAddr() : "",
                exInfo
        );

        MediaReportLogManager.getInstance().playbackReportLog("v2.pullStop", mRoomID, mSessionTime, log, mProvider);
        mLogPullStatus = logStatus.PULLSTOP;
    }

    /**
     * Has no guard, so every call sends a report. When no detect data is available, the report
     * body is an empty string.
     */
    public void logPullSeek(){
        pullDetect[] detectStatus = getPullDetectStatus();
        StringBuilder logsBuilder = new StringBuilder();

        if (detectStatus != null)
        {
            for (pullDetect detect : detectStatus) {
                String log = MediaReportLogManager.getInstance().makeLogItem(detect.timestamp,
                        detect.unixErrno,
                        detect.dnsTime,
                        detect.tcpConnectTime,
                        detect.httpTime,
                        detect.httpResponseCode,
                        detect.firstPacketTime,
                        getFirstIFrameTimes(),
                        detect.url,
                        detect.cdnIp,
                        detect.ffmpegErrno
                );

                logsBuilder.append(log);
            }
        }

        MediaReportLogManager.getInstance().playbackReportLog("v2.pullSeek", mRoomID, mSessionTime, logsBuilder.toString(), mProvider);
    }

    /**
     * One-shot: the status is never reset, so later calls return at once.
     */
    public void logPullDetect(){
        if (mLogPullDetectStatus == logStatus.PULLDETECT)
        {
            return;
        }

        pullDetect[] detectStatus = getPullDetectStatus();
        StringBuilder logsBuilder = new StringBuilder();

        if (detectStatus != null)
        {
            for (pullDetect detect : detectStatus) {
                String log = MediaReportLogManager.getInstance().makeLogItem(detect.timestamp,
                        detect.unixErrno,
                        detect.dnsTime,
                        detect.tcpConnectTime,
                        detect.httpTime,
                        detect.httpResponseCode,
                        detect.firstPacketTime,
                        getFirstIFrameTimes(),
                        detect.url,
                        detect.cdnIp,
                        detect.ffmpegErrno
                );

                logsBuilder.append(log);
            }
        }

        // The status is set only after a successful send, so an exception while building the item
        // lets a later call try again.
        MediaReportLogManager.getInstance().playbackReportLog("v2.pullDetect", mRoomID, mSessionTime, logsBuilder.toString(), mProvider);
        mLogPullDetectStatus = logStatus.PULLDETECT;
    }

    /**
     * Copies of the constructor intervals. They are declared here but still set before the
     * constructor body runs.
     */
    private int mInterval;
    private int mCount;
}
