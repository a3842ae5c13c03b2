/*
 * Collects crash-related diagnostic events as JSON objects that share a common header from
 * createEvent, and reports them through RifleApi.event. Upload results and native crash handling
 * errors are buffered in an in-memory array and sent together as one batch by onCrashHandleFinish.
 * If that batch upload fails, the batch text is saved to RifleSharePreference, and the first
 * onEnterApp resends it on a background thread. Native stack dump errors and empty crash directory
 * events skip the buffer and are sent at once. One shared instance is reached through getInstance.
 */
package com.mm.rifle.log;

import android.text.TextUtils;

import com.mm.rifle.CommonInfo;
import com.mm.rifle.CrashLog;
import com.mm.rifle.Global;
import com.mm.rifle.PageManager;
import com.mm.rifle.RifleApi;
import com.mm.rifle.RifleSharePreference;
import com.mm.rifle.ThreadUtils;
import com.mm.rifle.http.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 崩溃相关事件的收集与上报
 * </pre>
 */
public class CrashEventManager implements PageManager.IAppEventListener{

    // 1: 日志上报结果事件
    private static final int TYPE_UPLOAD_RESULT = 1;
    // 2: native 堆栈 dump 错误事件
    private static final int TYPE_NATIVE_STACK_DUMP_ERROR = 2;
    // 3: native 崩溃处理错误事件
    private static final int TYPE_NATIVE_STACK_HANDLE_ERROR = 3;
    // 4: 日志目录为空事件
    private static final int TYPE_CRASH_EMPTY_DIR = 4;

    /**
     * Set by the first onEnterApp call, so the stored batch is resent at most once for this
     * instance.
     */
    private boolean uploadedEvent = false;
    /**
     * Holds events waiting for onCrashHandleFinish. It is only touched by the synchronized
     * cacheToMemory and popCacheData, and popCacheData replaces it rather than clearing it.
     */
    private JSONArray sEventArray = new JSONArray();

    private CrashEventManager() {

    }

    @Override
    public void onEnterApp() {
        // Only the first call goes on; any later app entry returns here.
        if (uploadedEvent) {
            return;
        }
        uploadedEvent = true;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The stored string is the JSON array text that onCrashHandleFinish saved after a
                // failed upload. Saving an empty string afterwards makes the check above skip it
                // on a later run.
                String event = RifleSharePreference.getEvent();
                if(event != null && !event.equals("")) {
                    CrashLog.d("upload local event data: %s", event);
                    RifleApi.event(event);
                    RifleSharePreference.saveEvent("");
                }
            }
        });
    }

    @Override
    public void onExitApp() {

    }

    public void onCrashHandleFinish() {
        // Swapping out the buffer means events cached while this upload runs go into the next
        // batch. With nothing cached, the text sent is "[]".
        String sEventCache = popCacheData().toString();
        boolean uploadResult = RifleApi.event(sEventCache);
        if(!uploadResult) {
            CrashLog.d("upload event failed, save to local");
            RifleSharePreference.saveEvent(sEventCache);
        }
    }

    /**
     * Buffered, not sent; it goes out with the next onCrashHandleFinish batch.
     */
    public void onNativeCrashHandleError() {
        JSONObject event = createEvent(TYPE_NATIVE_STACK_HANDLE_ERROR);
        cacheToMemory(event);
    }

    /**
     * Sent immediately. curEmptyIdx is recorded as emptyDirType, and if that put fails the event
     * is still sent with just its header.
     */
    public void emptyCrashDir(int curEmptyIdx) {
        int CURRENT_TYPE = TYPE_CRASH_EMPTY_DIR;
        JSONObject event = createEvent(CURRENT_TYPE);
        try {
            event.put("emptyDirType", curEmptyIdx);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }
        RifleApi.event(event);
    }

    public static CrashEventManager getInstance() {
        return CrashEventManager.Holder.INSTANCE;
    }

    /**
     * Holds the single instance, which is created when getInstance first touches this class.
     */
    public static class Holder {
        private static final CrashEventManager INSTANCE = new CrashEventManager();

        private Holder() {}
    }

    private synchronized void cacheToMemory(JSONObject event) {
        sEventArray.put(event);
    }

    /**
     * Returns the current buffer and installs a fresh one under the same lock cacheToMemory uses,
     * so no event lands in an array that has already been taken.
     */
    private synchronized JSONArray popCacheData() {
        JSONArray data = sEventArray;
        sEventArray = new JSONArray();
        return data;
    }

    /**
     * Marks the upload as aborted with uploaded=2 and logType 1. msg is left out when it is null.
     */
    public void abort(int type, String msg) {
        JSONObject event = createEvent(TYPE_UPLOAD_RESULT);
        try {
            event.put("logType", 1);
            event.put("abortType", type);
            event.put("uploaded",2);
            if(msg != null) {
                event.put("msg", msg);
            }
            cacheToMemory(event);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }
    }

    /**
     * Marks a successful upload with uploaded=1. uploadType is 1 for a zip upload and 2 otherwise.
     */
    public void uploadSuccess(boolean uploadByZip, long crcCode) {
        JSONObject event = createEvent(TYPE_UPLOAD_RESULT);
        try {
            event.put("uploaded",1);
            event.put("uploadType",uploadByZip ? 1 : 2);
            event.put("crcCode",crcCode);
            cacheToMemory(event);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }
    }

    /**
     * Marks a failed upload with uploaded=0 and the log path as zipContent. The server's code and
     * message are added only when the response is successful and its body is non-empty. If that
     * body does not parse or lacks those keys, the inner catch logs it and the event is still
     * cached without them.
     */
    public void uploadFailed(Response response, boolean uploadByZip, long crcCode, String logAbsPath) {
        JSONObject event = createEvent(TYPE_UPLOAD_RESULT);
        try {
            event.put("uploaded",0);
            event.put("uploadType",uploadByZip ? 1 : 2);
            event.put("crcCode", crcCode);
            event.put("zipContent", logAbsPath);
            if(response != null && response.isSuccessful() && !TextUtils.isEmpty(response.getResponseStr())) {
                try {
                    JSONObject json = new JSONObject(response.getResponseStr());
                    event.put("responseCode", json.getInt("code"));
                    event.put("responseMessage", json.getString("message"));
                } catch (JSONException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
            cacheToMemory(event);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }
    }

    /**
     * Sent immediately with the dump size as stackFileSize.
     */
    public void onNativeCrashStackDumpError(long dumpSize) {
        int currentType = TYPE_NATIVE_STACK_DUMP_ERROR;
        JSONObject event = createEvent(currentType);
        try {
            event.put("stackFileSize", dumpSize);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }
        RifleApi.event(event);
    }

    /**
     * Builds the header every event carries; appLogType holds the TYPE_ constant and platform is
     * fixed at 1. crashTimeMillis is the time the event is created. Global.commonInfo must be set
     * first, because its getters are called without a null check.
     */
    private static JSONObject createEvent(int type) {
        JSONObject event = new JSONObject();
        CommonInfo commonInfo = Global.commonInfo;
        try {
            event.put("appId", Global.appId);
            event.put("platform", 1);
            event.put("appLogType", type);
            event.put("userId", commonInfo.getUserId());
            event.put("startTimeMillis", commonInfo.getStartTimeMillis());
            event.put("crashTimeMillis", System.currentTimeMillis());
            event.put("appVersion", commonInfo.getBasicInfo().getVersionName());
            event.put("sdkVersion", commonInfo.getBasicInfo().getSDKVersionNumber());
            event.put("sysCode", commonInfo.getBasicInfo().getSystemVersionCode());
            event.put("model", commonInfo.getBasicInfo().getModel());
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }
        return event;
    }

    

}
