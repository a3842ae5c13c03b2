/*
 * Collects streaming playback and publishing events and hands each one to a single registered
 * upload callback. Callers obtain the shared instance through getInstance, register a
 * LogUploadCallBack, build a body with makeLogItem, and pass it with one of the v2 event type
 * strings to reportLog or playbackReportLog. Both of those forward only the type and body to the
 * callback, and write the type, room, session time, provider and body to the debug log. Clearing
 * the callback with release stops forwarding while logging continues. ReportLog bundles the report
 * fields with a UUID into a Serializable record.
 */
package tv.danmaku.ijk.media.logManger;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.Serializable;
import java.util.UUID;

public class MediaReportLogManager {

    private static final String LOG_TAG = "MediaReportLogManager";

    private boolean mLogEventEnable = false;

    private static String MEDIA_REPORT_CACHE = "MEDIA_REPORT_CACHE";
    public static final int MAX_RESTORE_CACHE_COUNT = 20;

    public static final String LOG_TYPE_PULL_STREAM_TO_CONF_SUCCESS = "";// 拉流转会议成功
    public static final String LOG_TYPE_PULL_STREAM_TO_CONF_FAIL = "";// 拉流转会议失败

    public static final String LOG_TYPE_PULL_INIT = "v2.pullInit";
    public static final String LOG_TYPE_PULL_PREPARED = "v2.pullPrepared";
    public static final String LOG_TYPE_PULL_START = "v2.pullStart";
    public static final String LOG_TYPE_PULL_STOP = "v2.pullStop";
    public static final String LOG_TYPE_PULL_SEEK = "v2.pullSeek";
    public static final String LOG_TYPE_PULL_DETECT = "v2.pullDetect";
    public static final String LOG_TYPE_PULL_WATCH = "v2.pullWatch";
    public static final String LOG_TYPE_PULL_UPDATE_MAX_BUFFER = "v2.updateMaxBuffer";

    public static final String LOG_TYPE_BUFFER_START = "v2.bufferStart";
    public static final String LOG_TYPE_BUFFER_STOP = "v2.bufferStop";

    public static final String LOG_TYPE_CONFERENCE_START = "v2.conferenceStart";
    public static final String LOG_TYPE_CONFERENCE_STOP = "v2.conferenceStop";

    public static final String LOG_TYPE_BIT_RATE_ADAPT_START = "v2.bitRateAdaptStart";
    public static final String LOG_TYPE_BIT_RATE_ADAPT_STOP = "v2.bitRateAdaptStop";

    public static final String LOG_TYPE_DROP_FRAME_START = "v2.dropFrameStart";
    public static final String LOG_TYPE_DROP_FRAME_STOP = "v2.dropFrameStop";

    public static final String LOG_TYPE_FAST_START = "v2.fastStart";
    public static final String LOG_TYPE_FAST_STOP = "v2.fastStop";

    public static final String LOG_TYPE_BUFFER_INIT_START = "v2.bufferInitStart";
    public static final String LOG_TYPE_BUFFER_INIT_STOP = "v2.bufferInitStop";

    public static final String LOG_TYPE_PUSH_START = "v2.pushStart";
    public static final String LOG_TYPE_PUSH_STOP = "v2.pushStop";
    public static final String LOG_TYPE_PUSH_WATCH = "v2.pushWatch";
    public static final String LOG_TYPE_PUSH_BUFFER_START = "v2.pushBufferStart";
    public static final String LOG_TYPE_PUSH_BUFFER_STOP = "v2.pushBufferStop";

    public static final String LOG_TYPE_PUSH_FILTER = "v2.pushFilter";
    public static final String LOG_TYPE_PUSH_AID_WATCH = "v2.pushLiveAidWatch";
    public static final String LOG_TYPE_PUSH_AID_START = "v2.pushLiveAidStart";
    public static final String LOG_TYPE_PUSH_AID_STOP = "v2.pushLiveAidStop";

    public static final String PUBLISHER_TYPE_AGORA_SLAVE = "AgoraSlaver";
    public static final String PUBLISHER_TYPE_AGORA_MASTER = "AgoraMaster";
    public static final String PUBLISHER_TYPE_WL_SLAVE = "confSlaver";
    public static final String PUBLISHER_TYPE_WL_MASTER = "confMaster";
    public static final String PUBLISHER_TYPE_NON_CONF = "nonconf";

    /**
     * Receives the event type as mediaType and the body string unchanged; in this class it is the
     * only path by which a report is passed on beyond the debug log.
     */
    public interface LogUploadCallBack{
        void LogUpload(String mediaType, String data);
    }
    /**
     * Package-visible and unsynchronized; it is replaced by updataLogUploadCallBack and set to
     * null by release or finalize, after which reports are only logged.
     */
    LogUploadCallBack mLogUploadCallBack;

    static MediaReportLogManager sInstance;

    /**
     * Lazily creates the shared instance under the class lock and runs init before storing it for
     * later callers. The constructor stays public, so separately built instances skip init unless
     * it is called on them.
     */
    public static MediaReportLogManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaReportLogManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaReportLogManager();
                    sInstance.init();
                }
            }
        }
        return sInstance;
    }

    public MediaReportLogManager() {
    }

    /**
     * Joins the arguments with commas inside braces using each one's string form, adding no
     * quoting or key names. For example makeLogItem("\"a\":1", 2) gives {"a":1,2}, a null array or
     * no arguments gives {}, and a null element appears as null.
     */
    public String makeLogItem(Object... params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");

        if(params != null) {
            for (int i = 0; i < params.length; i++) {
                if(i != 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(params[i]);
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public void updataLogUploadCallBack(LogUploadCallBack callBack){
        this.mLogUploadCallBack = callBack;
    }

    /**
     * Logs first and then forwards, and takes no publisher type, unlike reportLog. The roomId,
     * sessionTime and provider reach only the debug log, not the callback.
     */
    public void playbackReportLog(String type, String roomId, String sessionTime, String body, int provider){
        android.util.Log.d(LOG_TAG, "reportLog, type:" + type + ", roomId:" + roomId + ", sessionTime:" + sessionTime + ", provider:" + provider + ", body:" + body);
        if (this.mLogUploadCallBack != null)
            mLogUploadCallBack.LogUpload(type, body);
    }

    /**
     * Forwards before logging, so an exception thrown by the callback skips the debug line;
     * publisherType is accepted but not used in this method.
     */
    public void reportLog(String type, String roomId, String sessionTime, String body, int provider, String publisherType) {
        if (this.mLogUploadCallBack != null)
            mLogUploadCallBack.LogUpload(type, body);
        android.util.Log.d(LOG_TAG, "reportLog, type:" + type + ", roomId:" + roomId + ", sessionTime:" + sessionTime + ", provider:" + provider + ", body:" + body);
    }

    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void setLogEventEnable(boolean enable){
        mLogEventEnable = enable;
    }

    /**
     * Returns elapsed time clamped at zero, treating a start of 0 as not started:
     * calcDuration(1500, 1000) is 500, calcDuration(900, 1000) is 0, and calcDuration(1500, 0) is
     * 0. The result is in whatever unit both arguments share.
     */
    public static long calcDuration(long endTime, long startTime) {
        if (startTime == 0) {
            return 0;
        }

        return Math.max(0, endTime - startTime);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mLogUploadCallBack = null;
    }

    /**
     * Drops the callback reference so later reports are logged only; the shared instance itself
     * stays, and a new callback can be registered again.
     */
    public void release(){
        mLogUploadCallBack = null;
    }

    /**
     * Holds one report with its identifying UUID; all fields are package-private and set only by
     * the constructor.
     */
    public static class ReportLog implements Serializable {
        UUID id;
        String type;
        String roomId;
        String sessionTime;
        String body;
        int provider;
        String publisherType;

        public ReportLog(UUID id, String type, String roomId, String sessionTime, String body, int provider, String publisherType) {
            this.id = id;
            this.type = type;
            this.roomId = roomId;
            this.sessionTime = sessionTime;
            this.body = body;
            this.provider = provider;
            this.publisherType = publisherType;
        }
    }
}
