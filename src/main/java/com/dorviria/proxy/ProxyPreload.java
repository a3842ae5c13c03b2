/*
 * Connects Java callers to a native proxy library. A lazily created singleton loads the native
 * libraries, and its instance methods pass task, cache, configuration, P2P, live-room and DNS
 * calls to native methods. A few of them first check the init state or reject null or empty
 * arguments. Results come back through the static postXxxFromNative methods: postEventFromNative
 * parses a JSON task report into a task-info object, and postEventFromNativeDeal routes it to
 * listener callbacks by transfer type, business type and end reason. Listeners sit in static lists
 * shared by every caller: add/remove lists backed by CopyOnWriteArrayList, and "live" lists
 * guarded by mMapLock, which are copied out under the lock before each dispatch.
 */
package com.dorviria.proxy;

import com.getkeepsafe.relinker.ReLinker;
import com.dorviria.report.HttpTaskInfoParser;
import com.dorviria.report.P2PLiveTaskInfoParser;
import com.dorviria.report.P2PVodTaskInfoParser;
import com.dorviria.report.QuicTaskInfoParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ProxyPreload {

    /**
     * Capacity passed to each of the six LimitedQueue lists below. What a queue does once it holds
     * 3 entries is decided inside LimitedQueue, not here.
     */
    private static final int MaxSize = 3;
    /**
     * The regular lists are CopyOnWriteArrayList, so the dispatch loops iterate a snapshot without
     * locking. An add or remove from another thread, or from inside a callback, does not throw
     * ConcurrentModificationException and does not affect the loop already running. Adding the
     * same listener twice makes it get called twice, and remove drops one occurrence.
     */
    private static List<ProxyPreload.PreloadTaskCompleteListener> mTaskCompleteListeners = new CopyOnWriteArrayList<ProxyPreload.PreloadTaskCompleteListener>();
    private static List<ProxyPreload.ProxyServerResultListener> mServerResultListeners = new CopyOnWriteArrayList<ProxyPreload.ProxyServerResultListener>();
    private static List<ProxyPreload.OnReportListener> mReportListeners = new CopyOnWriteArrayList<ProxyPreload.OnReportListener>();
    private static List<ProxyPreload.P2PUploadListener> mP2PUploadListeners = new CopyOnWriteArrayList<ProxyPreload.P2PUploadListener>();
    private static List<ProxyPreload.ProxyEventListener> mProxyEventListeners = new CopyOnWriteArrayList<ProxyPreload.ProxyEventListener>();

    /**
     * One lock covers all six live lists, including mQuicList. Every add, every clear and every
     * snapshot copy taken in the dispatch methods holds it, so a copy never sees a list halfway
     * through a change.
     */
    private static final Object mMapLock = new Object();
    /**
     * Live lists have add methods but no per-listener remove. clearAllLiveMap empties five of them
     * together, and mQuicList is emptied only by clearQuicMap.
     */
    private static List<ProxyPreload.PreloadTaskCompleteListener> mLiveTaskCompleteList = new LimitedQueue<ProxyPreload.PreloadTaskCompleteListener>(MaxSize);
    private static List<ProxyPreload.ProxyServerResultListener> mLiveServerResultList = new LimitedQueue<ProxyPreload.ProxyServerResultListener>(MaxSize);
    private static List<ProxyPreload.OnReportListener> mLiveReportList = new LimitedQueue<ProxyPreload.OnReportListener>(MaxSize);
    private static List<ProxyPreload.P2PUploadListener> mLiveP2PUploadList = new LimitedQueue<ProxyPreload.P2PUploadListener>(MaxSize);
    private static List<ProxyPreload.ProxyEventListener> mLiveProxyEventList = new LimitedQueue<ProxyPreload.ProxyEventListener>(MaxSize);
    private static List<ProxyPreload.QuicListener> mQuicList = new LimitedQueue<ProxyPreload.QuicListener>(MaxSize);

    /**
     * Set on the first getInstance call and never reset, so the constructor, and with it the
     * library loading, runs at most once after a successful creation.
     */
    private static ProxyPreload proxyPreloadInstance = null;


    /**
     * These are instance methods, but they write to static lists, so a listener registered here is
     * shared by every caller in the process. A null listener is accepted and then skipped by each
     * dispatch loop.
     */
    public void addOnPreloadTaskCompleteListener(ProxyPreload.PreloadTaskCompleteListener listener) {
        mTaskCompleteListeners.add(listener);
    }

    public void addP2PUploadListener(ProxyPreload.P2PUploadListener listener) {
        mP2PUploadListeners.add(listener);
    }

    public void addProxyServerResultListener(ProxyPreload.ProxyServerResultListener listener) {
        mServerResultListeners.add(listener);
    }

    public void addOnReportListener(ProxyPreload.OnReportListener listener) {
        mReportListeners.add(listener);
    }

    /**
     * Removal matches by equals. Removing a listener that was never added does nothing.
     */
    public void removeOnPreloadTaskCompleteListener(ProxyPreload.PreloadTaskCompleteListener listener) {
        mTaskCompleteListeners.remove(listener);
    }

    public void removeP2PUploadListener(ProxyPreload.P2PUploadListener listener) {
        mP2PUploadListeners.remove(listener);
    }

    public void removeProxyServerResultListener(ProxyPreload.ProxyServerResultListener listener) {
        mServerResultListeners.remove(listener);
    }

    public void removeOnReportListener(ProxyPreload.OnReportListener listener) {
        mReportListeners.remove(listener);
    }

    public void addProxyEventListener(ProxyPreload.ProxyEventListener eventListener) {
        mProxyEventListeners.add(eventListener);
    }

    public void removeProxyEventListener(ProxyPreload.ProxyEventListener eventListener) {
        mProxyEventListeners.remove(eventListener);
    }

    /**
     * Live adds take mMapLock so they cannot interleave with the snapshot copies taken in the
     * dispatch methods or with clearAllLiveMap.
     */
    public void addLiveProxyEventListener(ProxyPreload.ProxyEventListener eventListener) {
        synchronized (mMapLock) {
            mLiveProxyEventList.add(eventListener);
        }
    }

    public void addLiveOnPreloadTaskCompleteListener(ProxyPreload.PreloadTaskCompleteListener listener) {
        synchronized (mMapLock) {
            mLiveTaskCompleteList.add(listener);
        }
    }

    public void addLiveP2PUploadListener(ProxyPreload.P2PUploadListener listener) {
        synchronized (mMapLock) {
            mLiveP2PUploadList.add(listener);
        }
    }

    public void addLiveProxyServerResultListener(ProxyPreload.ProxyServerResultListener listener) {
        synchronized (mMapLock) {
            mLiveServerResultList.add(listener);
        }
    }

    public void addLiveOnReportListener(ProxyPreload.OnReportListener listener) {
        synchronized (mMapLock) {
            mLiveReportList.add(listener);
        }
    }

    /**
     * Leaves mQuicList and all the regular add/remove lists untouched. Call clearQuicMap to drop
     * QuicListener registrations.
     */
    public void clearAllLiveMap() {
        synchronized (mMapLock) {
            mLiveProxyEventList.clear();
            mLiveTaskCompleteList.clear();
            mLiveP2PUploadList.clear();
            mLiveServerResultList.clear();
            mLiveReportList.clear();
        }
    }

    /**
     * QuicListener has only this locked list, with no unsynchronized counterpart. mQuicList is
     * read only when an event has transfer type 3.
     */
    public void addQuicListener(QuicListener listener) {
        synchronized (mMapLock) {
            mQuicList.add(listener);
        }
    }

    public void clearQuicMap() {
        synchronized (mMapLock) {
            mQuicList.clear();
        }
    }

    // 获取用户自定义的坐标，如无，返回默认值
    public static double[] getCurrentUserLocation() {
        // Fallback value, returned only when every regular task-complete listener is null or none
        // is registered. Live task-complete listeners are never asked.
        double[] userLocation = new double[]{0, 0};
        // The first non-null listener decides the result, and its array is returned as-is, even if
        // it is null or has a different length. For listeners [null, A, B], A's answer is returned
        // and B is never called.
        for (PreloadTaskCompleteListener listener : mTaskCompleteListeners) {
            if (null != listener) {
                return listener.onGetCurrentUserLocation();
            }
        }
        return userLocation;
    }

    /**
     * Entry point for one JSON task report. Every failure inside, including exceptions thrown by
     * listeners further down, is swallowed by the catch, so this method never throws.
     */
    public static void postEventFromNative(String data) {
        // A null report is dropped before parsing, so no listener hears about it.
        if (null == data) {
            return;
        }

        try {
            // Malformed JSON, or a missing mTransferType or mBusinessType key, makes these calls
            // throw JSONException into the catch below, and the report is silently dropped.
            JSONObject jsonObject = new JSONObject(data);
            int transferType = jsonObject.getInt("mTransferType");
            int businessType = jsonObject.getInt("mBusinessType");
            
            // The same three business-type values are tested again in postEventFromNativeDeal to
            // choose the live lists. Here they matter only for transfer type 0, where they pick
            // the live or VOD info class.
            boolean isLiveStream = (1 == businessType
                    || 2 == businessType
                    || 3 == businessType);

            ITaskInfo taskInfo = null;
            // Example: {"mTransferType":0,"mBusinessType":5} is not in 1–3, so it becomes an
            // MP2PVodTaskInfo filled by P2PVodTaskInfoParser. A transfer type other than 0, 1 or 3
            // leaves taskInfo null; reading its fields below then throws NullPointerException into
            // the catch, and no listener, not even a report listener, is called.
            if (1 == transferType) {
                taskInfo = new MHttpTaskInfo();
                HttpTaskInfoParser.fillTaskInfo(taskInfo, jsonObject);
            } else if (0 == transferType) {
                if (isLiveStream) {
                    taskInfo = new MP2PLiveTaskInfo();
                    P2PLiveTaskInfoParser.fillTaskInfo(taskInfo, jsonObject);
                } else {
                    taskInfo = new MP2PVodTaskInfo();
                    P2PVodTaskInfoParser.fillTaskInfo(taskInfo, jsonObject);
                }
            } else if (3 == transferType) {
                taskInfo = new MQuicTaskInfo();
                QuicTaskInfoParser.fillTaskInfo(taskInfo, jsonObject);
            }

            // Routing uses the end-reason codes and mTransferType read back from the filled
            // object, not the int read from the JSON above, so it depends on the parser copying
            // them. Because this call sits inside the try, an exception from any cast or listener
            // in postEventFromNativeDeal ends the dispatch there, and listeners not yet reached
            // are skipped.
            postEventFromNativeDeal(taskInfo.mEndReasonCode, taskInfo.mEndReasonSubCode, taskInfo.mTransferType,
                    taskInfo);
        } catch (Exception ignored) {
            
        }
    }

    /**
     * Calls report listeners for every event, then exactly one type-specific group. Live lists are
     * read only through snapshot copies. The casts below assume taskInfo is the class that
     * postEventFromNative picked for the same transfer and business type; a mismatch throws
     * ClassCastException to the caller's catch.
     */
    private static void postEventFromNativeDeal(int endReasonCode, int endReasonSubCode, int transferType, ITaskInfo taskInfo) {
        // Per-call local copies, so callbacks run outside mMapLock. A slow callback does not stall
        // threads that add live listeners, and a clear made during a callback does not change the
        // dispatch in progress.
        List<OnReportListener> liveReportList = new LinkedList<OnReportListener>();
        List<PreloadTaskCompleteListener> list = new LinkedList<PreloadTaskCompleteListener>();
        List<QuicListener> liveQuicList = new LinkedList<QuicListener>();

        // Every event, whatever its type or end reason, goes first to all regular report listeners
        // and then to the live report snapshot, before any other callback for that event.
        for (OnReportListener listener : mReportListeners) {
            if (null != listener) {
                listener.onReport(taskInfo);
            }
        }

        synchronized (mMapLock) {
            liveReportList.addAll(mLiveReportList);
        }

        for (OnReportListener listener : liveReportList) {
            if (null != listener) {
                listener.onReport(taskInfo);
            }
        }
        // Only the local copy is emptied; the live registrations stay in place.
        liveReportList.clear();

        // Transfer type 1 reports arrive as MHttpTaskInfo, built that way by postEventFromNative.
        if (1 == transferType) {
            MHttpTaskInfo httpTaskInfo = (MHttpTaskInfo) taskInfo;
            // Business types 1–3 skip the end-reason switch. Each live task-complete listener gets
            // onPreloadTaskComplete for every such report, even ones the switch would treat as
            // errors, and the regular task-complete listeners are not called.
            if (taskInfo.getBusinessType() == 1 || taskInfo.getBusinessType() == 3 || taskInfo.getBusinessType() == 2) {
                synchronized (mMapLock) {
                    list.addAll(mLiveTaskCompleteList);
                }
                for (PreloadTaskCompleteListener listener : list) {
                    if (null != listener) {
                        listener.onPreloadTaskComplete(transferType,
                                httpTaskInfo.mTaskId,
                                httpTaskInfo.mUrl,
                                httpTaskInfo.mKey,
                                httpTaskInfo.mSessionID,
                                httpTaskInfo.mDownloadedSize,
                                httpTaskInfo);
                    }
                }
                list.clear();
            } else {
                // For other business types, the end reason picks the callback on the regular
                // listeners: 1, 2, 4 and 7 call onPreloadError, 3, 5 and 6 call
                // onPreloadTaskComplete, and any other code, 0 included, calls none. Example:
                // endReasonCode 7 with endReasonSubCode 12 calls onPreloadError(1, 12, ...).
                switch (endReasonCode) {
                    case 1:
                    case 2:
                    case 4:
                    case 7: {
                        for (PreloadTaskCompleteListener listener : mTaskCompleteListeners) {
                            if (null != listener) {
                                // The errorCode argument is the end-reason sub code, not the
                                // end-reason code that chose this case. Because of the toString()
                                // calls, a null mUrl or mKey throws NullPointerException here,
                                // which ends the dispatch.
                                listener.onPreloadError(transferType,
                                        endReasonSubCode,
                                        httpTaskInfo.mTaskId,
                                        httpTaskInfo.mUrl.toString(),
                                        httpTaskInfo.mKey.toString(),
                                        httpTaskInfo.mSessionID,
                                        httpTaskInfo.mDownloadedSize,
                                        httpTaskInfo);
                            }
                        }
                    }
                    break;
                    case 5:
                    case 6: {
                        for (PreloadTaskCompleteListener listener : mTaskCompleteListeners) {
                            if (null != listener) {
                                listener.onPreloadTaskComplete(transferType,
                                        httpTaskInfo.mTaskId,
                                        httpTaskInfo.mUrl.toString(),
                                        httpTaskInfo.mKey.toString(),
                                        httpTaskInfo.mSessionID,
                                        httpTaskInfo.mDownloadedSize,
                                        httpTaskInfo);
                            }
                        }
                    }
                    break;
                    // Same callback as codes 5 and 6, but mUrl and mKey are passed without
                    // toString(), so null values reach the listener unchanged.
                    case 3: {
                        for (PreloadTaskCompleteListener listener : mTaskCompleteListeners) {
                            if (null != listener) {
                                listener.onPreloadTaskComplete(transferType,
                                        httpTaskInfo.mTaskId,
                                        httpTaskInfo.mUrl,
                                        httpTaskInfo.mKey,
                                        httpTaskInfo.mSessionID,
                                        httpTaskInfo.mDownloadedSize,
                                        httpTaskInfo);
                            }
                        }
                    }
                    break;
                    // Unlisted end-reason codes produce no task callback; the report listeners
                    // above have already been called.
                    default: {

                    }
                    break;
                }
            }
        } else if (0 == transferType) {
            // Transfer type 0 with business type 1–3 is an MP2PLiveTaskInfo. As in the HTTP
            // branch, only the live snapshot is notified, always through onPreloadTaskComplete.
            if (taskInfo.getBusinessType() == 1 || taskInfo.getBusinessType() == 3 || taskInfo.getBusinessType() == 2) {
                MP2PLiveTaskInfo mp2PLiveTaskInfo = (MP2PLiveTaskInfo) taskInfo;
                synchronized (mMapLock) {
                    list.addAll(mLiveTaskCompleteList);
                }
                for (PreloadTaskCompleteListener listener : list) {
                    if (null != listener) {
                        listener.onPreloadTaskComplete(transferType,
                                mp2PLiveTaskInfo.mTaskId,
                                mp2PLiveTaskInfo.mUrl,
                                mp2PLiveTaskInfo.mKey,
                                mp2PLiveTaskInfo.mSessionID,
                                mp2PLiveTaskInfo.mDownloadedSize,
                                mp2PLiveTaskInfo);
                    }
                }
                list.clear();
            } else {
                // The remaining transfer type 0 reports were built as MP2PVodTaskInfo.
                MP2PVodTaskInfo p2PTaskInfo = (MP2PVodTaskInfo) taskInfo;
                // A task id of -1 sends the report only to the regular P2PUploadListener list. The
                // end-reason switch is skipped, so no task-complete or error callback follows.
                if (-1 == p2PTaskInfo.mTaskId) {
                    for (P2PUploadListener listener : mP2PUploadListeners) {
                        if (null != listener) {
                            listener.onP2PUpload(p2PTaskInfo);
                        }
                    }
                } else {
                    // Same code-to-callback mapping as the HTTP branch. Here mUrl is passed
                    // directly and only mKey goes through toString().
                    switch (endReasonCode) {
                        case 1:
                        case 2:
                        case 4:
                        case 7: {
                            for (PreloadTaskCompleteListener listener : mTaskCompleteListeners) {
                                if (null != listener) {
                                    listener.onPreloadError(transferType,
                                            endReasonSubCode,
                                            p2PTaskInfo.mTaskId,
                                            p2PTaskInfo.mUrl,
                                            p2PTaskInfo.mKey.toString(),
                                            p2PTaskInfo.mSessionID,
                                            p2PTaskInfo.mDownloadedSize,
                                            p2PTaskInfo);
                                }
                            }
                        }
                        break;
                        case 5:
                        case 6: {
                            for (PreloadTaskCompleteListener listener : mTaskCompleteListeners) {
                                if (null != listener) {
                                    listener.onPreloadTaskComplete(transferType,
                                            p2PTaskInfo.mTaskId,
                                            p2PTaskInfo.mUrl,
                                            p2PTaskInfo.mKey.toString(),
                                            p2PTaskInfo.mSessionID,
                                            p2PTaskInfo.mDownloadedSize,
                                            p2PTaskInfo);
                                }
                            }
                        }
                        break;
                        case 3: {
                            for (PreloadTaskCompleteListener listener : mTaskCompleteListeners) {
                                if (null != listener) {
                                    listener.onPreloadTaskComplete(transferType,
                                            p2PTaskInfo.mTaskId,
                                            p2PTaskInfo.mUrl,
                                            p2PTaskInfo.mKey.toString(),
                                            p2PTaskInfo.mSessionID,
                                            p2PTaskInfo.mDownloadedSize,
                                            p2PTaskInfo);
                                }
                            }
                        }
                        break;
                        default: {

                        }
                        break;
                    }
                }
            }
        } else if (3 == transferType) {
            synchronized (mMapLock) {
                liveQuicList.addAll(mQuicList);
            }
            for (QuicListener listener : liveQuicList) {
                if (null != listener) {
                    listener.onQuicReport(taskInfo);
                }
            }
            liveQuicList.clear();
        }
    }

    /**
     * The string is passed on unchanged, null included, first to the regular listeners and then to
     * a snapshot of the live ones. There is no catch here, so a throwing listener stops the rest
     * and the exception reaches the caller.
     */
    public static void postProxyServerResultFromNative(String serverResult) {
        List<ProxyPreload.ProxyServerResultListener> list = new LinkedList<ProxyPreload.ProxyServerResultListener>();
        for (ProxyServerResultListener listener : mServerResultListeners) {
            if (null != listener) {
                listener.onProxyServerResult(serverResult);
            }
        }
        synchronized (mMapLock) {
            list.addAll(mLiveServerResultList);
        }

        for (ProxyServerResultListener listener : list) {
            if (null != listener) {
                listener.onProxyServerResult(serverResult);
            }
        }
        list.clear();
    }


    /**
     * Same two-stage dispatch as postProxyServerResultFromNative, with the same lack of a catch,
     * so the regular listeners always see an event before the live ones.
     */
    public static void postProxyEventFromNative(String proxyEvent) {
        List<ProxyPreload.ProxyEventListener> list = new LinkedList<ProxyPreload.ProxyEventListener>();
        for (ProxyEventListener listener : mProxyEventListeners) {
            if (null != listener) {
                listener.onProxyEventListener(proxyEvent);
            }
        }
        synchronized (mMapLock) {
            list.addAll(mLiveProxyEventList);
        }
        for (ProxyEventListener listener : list) {
            if (null != listener) {
                listener.onProxyEventListener(proxyEvent);
            }
        }
        list.clear();
    }

    // 任务完成监听
    public interface PreloadTaskCompleteListener {
        /**
         * Called for live business types on every report, and for other business types when the
         * end-reason code is 3, 5 or 6.
         */
        void onPreloadTaskComplete(int transferType, int taskId, String url, String key, String sessionID,
                                   long downloadedSize, ITaskInfo taskInfo);

        /**
         * errorCode carries the end-reason sub code. Called only on regular listeners, for
         * end-reason codes 1, 2, 4 and 7.
         */
        void onPreloadError(int transferType, int errorCode, int taskId, String url, String key, String sessionID,
                            long downloadedSize, ITaskInfo taskInfo);

        /**
         * Polled by getCurrentUserLocation on regular listeners only. Only the first non-null
         * listener is asked, and its array is returned as-is.
         */
        double[] onGetCurrentUserLocation();
    }

    // 代理服务器事件监听
    public interface ProxyServerResultListener {
        void onProxyServerResult(String result);
    }

    // Report监听
    public interface OnReportListener {
        /**
         * Called for each parsed report of every transfer type, before any other callback for that
         * report.
         */
        void onReport(ITaskInfo taskInfo);
    }

    // P2P上传网监听
    public interface P2PUploadListener {
        /**
         * Receives only VOD-branch reports whose mTaskId is -1, and only from the regular list.
         */
        void onP2PUpload(ITaskInfo info);
    }

    // Quic监听
    public interface QuicListener {
        /**
         * Receives only transfer type 3 reports, through the locked mQuicList.
         */
        void onQuicReport(ITaskInfo quicInfo);
    }

    // ProxyEvent监听
    public interface ProxyEventListener {
        /**
         * Receives the raw string given to postProxyEventFromNative.
         */
        void onProxyEventListener(String event);
    }

    /**
     * Synchronized on the class, so concurrent first callers get one shared instance and only one
     * constructor run loads the native libraries.
     */
    public static synchronized ProxyPreload getInstance() {
        if (proxyPreloadInstance == null) {
            proxyPreloadInstance = new ProxyPreload();
        }
        return proxyPreloadInstance;
    }

    private ProxyPreload() {
        try {
            // If any of these loads throws (caught as Throwable, which covers
            // UnsatisfiedLinkError), the whole list is retried with ReLinker from the first entry,
            // including libraries that had already loaded. Both paths use the same names in the
            // same order.
            System.loadLibrary("c++_shared");
            System.loadLibrary("mmcrypto");
            System.loadLibrary("mmssl");
            System.loadLibrary("cosmosffmpeg");
            System.loadLibrary("mdlog");
            System.loadLibrary("coded");
            System.loadLibrary("curl");
            System.loadLibrary("mproxy");
        } catch (Throwable ignored) {
            // ReLinker takes ProxyContextHolder.sContext, so that field must be set before a
            // getInstance call that reaches this path. Failures here are not caught; they escape
            // getInstance and leave proxyPreloadInstance null, so a later call tries again.
            ReLinker.loadLibrary(ProxyContextHolder.sContext, "c++_shared");
            ReLinker.loadLibrary(ProxyContextHolder.sContext, "mmcrypto");
            ReLinker.loadLibrary(ProxyContextHolder.sContext, "mmssl");
            ReLinker.loadLibrary(ProxyContextHolder.sContext, "cosmosffmpeg");
            ReLinker.loadLibrary(ProxyContextHolder.sContext, "mdlog");
            ReLinker.loadLibrary(ProxyContextHolder.sContext, "coded");
            ReLinker.loadLibrary(ProxyContextHolder.sContext, "curl");
            ReLinker.loadLibrary(ProxyContextHolder.sContext, "mproxy");
        }
    }

    /**
     * Instance flags that gate only proxyInit and proxyHttpServerStart. Every other wrapper calls
     * native code whatever their state.
     */
    private boolean mInit = false;
    private boolean mServerStart = false;

    private native long nativeProxyInit(String filePath, String memoryFilePath, int cacheSize, int loadLimit, int listenType);

    /**
     * A native result of 0 or more counts as success and is returned unchanged. A negative result
     * leaves mInit false, so proxyInit can be called again. Once initialized, calls skip native
     * code and return -10 until proxyUninit.
     */
    public long proxyInit(String filePath, String memoryFilePath, int cacheSize, int loadLimit, int listenType) {
        if (!mInit) {
            long ret = nativeProxyInit(filePath, memoryFilePath, cacheSize, loadLimit, listenType);
            if (ret >= 0) {
                mInit = true;
            }

            return ret;
        } else {
            return -10L;
        }
    }

    private native void nativeProxyUnInit();

    /**
     * mInit and mServerStart are reset here, so after uninit proxyInit and
     * proxyHttpServerStart can run native code again.
     */
    public void proxyUninit() {
        nativeProxyUnInit();
        mInit = false;
        mServerStart = false;
    }

    private native void nativeProxyHttpServerStart();

    /**
     * Does nothing before a successful proxyInit or after a first start. The flag is set before
     * the native call, so a start that fails natively is not repeated until proxyUninit.
     */
    public void proxyHttpServerStart() {
        if (!mInit) {
            return;
        }

        if (mServerStart) {
            return;
        }

        mServerStart = true;
        nativeProxyHttpServerStart();
    }

    private native Object[] nativeProxyUpdateAllTaskInfo();

    /**
     * The array returned by native code is discarded; proxyUpdateTaskInfoForStatus is the variant
     * that hands its array to the caller.
     */
    public void proxyUpdateAllTaskInfo() {
        nativeProxyUpdateAllTaskInfo();
    }

    private native Object[] nativeProxyUpdateTaskInfoForStatus(int status);

    public Object[] proxyUpdateTaskInfoForStatus(int status) {
        return nativeProxyUpdateTaskInfoForStatus(status);
    }

    private native int nativeProxyAddPreloadTaskWithRangeSize(int businessType, String url, String key, long start, long size, String ua, int priority, long speedBps, String sessionId);

    /**
     * The task wrappers from here on pass their arguments straight to native code and return its
     * int result, with no init check and no argument validation.
     */
    public int proxyAddPreloadTaskWithRangeSize(int businessType, String url, String key, long start, long size, String ua, int priority, long speedBps, String sessionId) {
        return nativeProxyAddPreloadTaskWithRangeSize(businessType, url, key, start, size, ua, priority, speedBps, sessionId);
    }

    private native int nativeProxyAddPreloadTaskWithPreloadDuration(int businessType, String url, String key, long start, long preloadDurationS, long totalDuration, String ua, int priority, long speedBps, String sessionId);

    public int proxyAddPreloadTaskWithPreloadDuration(int businessType, String url, String key, long start, long preloadDurationS, long totalDuration, String ua, int priority, long speedBps, String sessionId) {
        return nativeProxyAddPreloadTaskWithPreloadDuration(businessType, url, key, start, preloadDurationS, totalDuration, ua, priority, speedBps, sessionId);
    }

    private native int nativeProxyLimitRate(int taskId, long speedBps);

    public int proxyLimitRate(int taskId, long speedBps) {
        return nativeProxyLimitRate(taskId, speedBps);
    }

    private native int nativeProxyRemovePreloadTaskWithId(int taskId);

    public int proxyRemovePreloadTaskWithId(int taskId) {
        return nativeProxyRemovePreloadTaskWithId(taskId);
    }

    private native int nativeProxyRemovePreloadTaskWithFileKey(String key);

    public int proxyRemovePreloadTaskWithFileKey(String key) {
        return nativeProxyRemovePreloadTaskWithFileKey(key);
    }

    private native int nativeProxyPausePreloadTaskWithId(int taskId);

    public int proxyPausePreloadTaskWithId(int taskId) {
        return nativeProxyPausePreloadTaskWithId(taskId);
    }

    private native int nativeProxyPausePreloadTaskWithFileKey(String key);

    public int proxyPausePreloadTaskWithFileKey(String key) {
        return nativeProxyPausePreloadTaskWithFileKey(key);
    }

    private native int nativeProxyResumePreloadTaskWithId(int taskId);

    public int proxyResumePreloadTaskWithId(int taskId) {
        return nativeProxyResumePreloadTaskWithId(taskId);
    }

    private native int nativeProxyResumePreloadTaskWithFileKey(String key);

    public int proxyResumePreloadTaskWithFileKey(String key) {
        return nativeProxyResumePreloadTaskWithFileKey(key);
    }

    private native int nativeProxyClearAllPreloadTask();

    public int proxyClearAllPreloadTask() {
        return nativeProxyClearAllPreloadTask();
    }

    private native int nativeProxyPauseAllPreloadTask();

    public int proxyPauseAllPreloadTask() {
        return nativeProxyPauseAllPreloadTask();
    }

    private native int nativeProxyResumeAllPreloadTask();

    public int proxyResumeAllPreloadTask() {
        return nativeProxyResumeAllPreloadTask();
    }

    private native int nativeProxyGetTaskCount(int type);

    public int proxyGetTaskCount(int type) {
        return nativeProxyGetTaskCount(type);
    }

    private native long nativeProxyGetAllDownloadedBytes();

    /**
     * Byte totals and rates come straight from native code as longs, with no conversion on the
     * Java side.
     */
    public long proxyGetAllDownloadedBytes() {
        return nativeProxyGetAllDownloadedBytes();
    }

    private native long nativeProxyGetCurAllDownloadRate();

    public long proxyGetCurAllDownloadRate() {
        return nativeProxyGetCurAllDownloadRate();
    }

    private native String nativeProxySwitchPlayURL(String url, String key, String sessionId);

    /**
     * Returns whatever string native code gives back for the URL, key and session.
     */
    public String proxySwitchPlayURL(String url, String key, String sessionId) {
        return nativeProxySwitchPlayURL(url, key, sessionId);
    }

    private native String nativeProxySwitchPlayLiveURL(String url, String userid);

    public String proxySwitchLivePlayURL(String url, String userid) {
        return nativeProxySwitchPlayLiveURL(url, userid);
    }

    private native void nativeProxyUpdatePlayerPreloadSize(long size);

    public void proxyUpdatePlayerPreloadSize(long size) {
        nativeProxyUpdatePlayerPreloadSize(size);
    }

    //md5
    public static final String md5(final String s) {
        try {
            //Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            //Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    private native int nativeProxyCheckCacheExist(String key);

    public int proxyCheckCacheExist(String key) {
        // A null key answers 0 without a native call.
        return key != null ? nativeProxyCheckCacheExist(key) : 0;
    }

    private native void nativeProxyClearCache();

    public void proxyClearCache() {
        nativeProxyClearCache();
    }

    private native void nativeProxyClearAllCache();

    public void proxyClearAllCache() {
        nativeProxyClearAllCache();
    }

    private native String nativeProxyGenerateSession();

    public String proxyGenerateSession() {
        return nativeProxyGenerateSession();
    }

    private native long nativeClearCacheWithKey(String key);

    public long proxyClearCacheWithKey(String key) {
        // An empty key returns -1 without a native call. A null key throws NullPointerException
        // from isEmpty.
        if (!key.isEmpty()) {
            return nativeClearCacheWithKey(key);
        }
        return -1;
    }

    private native void nativeProxySetConfig(String config);

    public void proxySetConfig(String config) {
        // A null config is ignored; any other string, including an empty one, goes to native code.
        if (null != config) {
            nativeProxySetConfig(config);
        }
    }

    // ---------------------------- p2p API --------------------------------
    private native void nativeP2PModuleStartVodPeerManager();

    /**
     * Like the proxy wrappers, the P2P methods below forward straight to native code with no init
     * check or argument checks.
     */
    public void p2pModuleStartVodPeerManager() {
        nativeP2PModuleStartVodPeerManager();
    }

    private native void nativeP2PModuleStartLivePeerManager();

    public void p2pModuleStartLivePeerManager() {
        nativeP2PModuleStartLivePeerManager();
    }

    private native void nativeP2PLiveModuleStart();

    public void p2pLiveModuleStart() {
        nativeP2PLiveModuleStart();
    }

    private native void nativeP2PLiveModuleStop();

    public void p2pLiveModuleStop() {
        nativeP2PLiveModuleStop();
    }

    private native void nativeCrash();

    public void crash() {
        nativeCrash();
    }

    private native void nativeP2PModuleSetEnable(int enableP2P);

    public void p2pModuleSetEnable(int enableP2P) {
        nativeP2PModuleSetEnable(enableP2P);
    }

    private native void nativeP2PModuleSetConfig(String config);

    public void p2pModuleSetP2PConfig(String config) {
        nativeP2PModuleSetConfig(config);
    }

    private native long nativeP2PModuleAddStunServer(String address, int port);

    /**
     * The three server-adding wrappers return the native long result unchanged.
     */
    public long p2pModuleAddStunServer(String address, int port) {
        return nativeP2PModuleAddStunServer(address, port);
    }

    private native long nativeP2PModuleAddVodIMServer(String address, int port);

    public long p2pModuleAddVodIMServer(String address, int port) {
        return nativeP2PModuleAddVodIMServer(address, port);
    }

    private native long nativeP2PModuleAddLiveIMServer(String address, int port);

    public long p2pModuleAddLiveIMServer(String address, int port) {
        return nativeP2PModuleAddLiveIMServer(address, port);
    }

    private native void nativeP2PModuleSetTransferMode(int transferMode);

    public void p2pModuleSetTransferMode(int transferMode) {
        nativeP2PModuleSetTransferMode(transferMode);
    }

    private native void nativeP2PModuleSetTrackerServer(String trackerServerAddr);

    public void p2pModuleSetTrackerServer(String trackerServerAddr) {
        nativeP2PModuleSetTrackerServer(trackerServerAddr);
    }

    private native void nativeP2PModuleSetNetworkType(int networkType);

    public void p2pModuleSetNetworkType(int networkType) {
        nativeP2PModuleSetNetworkType(networkType);
    }

    private native void nativeP2PModuleChangeNetworkType(int networkType);

    public void p2pModuleChangeNetworkType(int networkType) {
        nativeP2PModuleChangeNetworkType(networkType);
    }

    private native void nativeP2PModuleSetSignalClientMethod(int signalCientMethod);

    public void p2pModuleSetSignalClientMethod(int signalCientMethod) {
        nativeP2PModuleSetSignalClientMethod(signalCientMethod);
    }

    private native void nativeP2PModuleSetMomoID(String momoID);

    public void p2pModuleSetMomoID(String momoID) {
        nativeP2PModuleSetMomoID(momoID);
    }

    private native void nativeP2PModuleSetSession(String session);

    public void p2pModuleSetSession(String session) {
        nativeP2PModuleSetSession(session);
    }

    private native void nativeP2PModuleReLoginVod();

    public void p2pModuleReLoginVod() {
        nativeP2PModuleReLoginVod();
    }

    private native void nativeP2PModuleLogoutVod();

    public void p2pModuleLogoutVod() {
        nativeP2PModuleLogoutVod();
    }

    private native void nativeP2PModuleReLoginLive();

    public void p2pModuleReLoginLive() {
        nativeP2PModuleReLoginLive();
    }

    private native void nativeP2PModuleAppEnterForeground();

    public void p2pModuleAppEnterForeground() {
        nativeP2PModuleAppEnterForeground();
    }

    private native void nativeP2PModuleAppEnterBackground();

    public void p2pModuleAppEnterBackground() {
        nativeP2PModuleAppEnterBackground();
    }

    private native void nativeP2PModuleAppEnterDeepSleep();

    public void p2pModuleAppEnterDeepSleep() {
        nativeP2PModuleAppEnterDeepSleep();
    }

    private native void nativeP2PModuleSetUserAgent(String userAgent);

    public void p2pModuleSetUserAgent(String userAgent) {
        nativeP2PModuleSetUserAgent(userAgent);
    }

    private native void nativeP2PModuleLoginTrackerServer();

    private native void nativeP2PModuleLogoutTrackerServer();

    public void p2pModuleLogoutTrackerServer() {
        nativeP2PModuleLogoutTrackerServer();
    }

    private native void nativeSetLocation(String location);

    /**
     * The session, identity and ability setters below pass their values through without checks.
     */
    public void proxySetLocation(String location) {
        nativeSetLocation(location);
    }

    private native void nativeSetRoomId(String roomId);

    public void proxySetRoomId(String roomId) {
        nativeSetRoomId(roomId);
    }

    private native void nativeSetDeviceId(String deviceId);

    public void proxySetDeviceId(String deviceId) {
        nativeSetDeviceId(deviceId);
    }

    private native void nativeUpdateUserInfo(String momoid);

    public void proxyUpdateUserInfo(String momoid) {
        nativeUpdateUserInfo(momoid);
    }

    private native void nativeSetAbility(int mobiletip, int p2ptip);

    public void proxySetAbility(int mobiletip, int p2ptip) {
        nativeSetAbility(mobiletip, p2ptip);
    }

    private native void nativeP2PIsProxy(int isProxy);

    public void p2pIsProxy(int isProxy) {
        nativeP2PIsProxy(isProxy);
    }

    private native void nativeP2PAppVersion(String version);

    public void p2pAppVersion(String version) {
        nativeP2PAppVersion(version);
    }

    private native void nativeUpdatePlayerCacheDuration(String key, long size);

    /**
     * The key and size are passed as given to nativeUpdatePlayerCacheDuration.
     */
    public void updateCacheDuration(String key, long size) {
        nativeUpdatePlayerCacheDuration(key, size);
    }

    private native void nativeUpdateVodPlayerInfo(String key, String info);

    public void updateVodPlayerInfo(String key, String info) {
        nativeUpdateVodPlayerInfo(key, info);
    }

    private native void nativeClearVodPlayerInfo(String key);

    public void clearVodPlayerInfo(String key) {
        nativeClearVodPlayerInfo(key);
    }

    public void p2pTimerStart() {

    }

    public void p2pTimerStop() {

    }

    private native int nativeP2PModuleQueryTransfeType(String key, long size);

    public int p2pModuleQueryTransferType(String key, long size) {
        return nativeP2PModuleQueryTransfeType(key, size);
    }

    private native void nativeP2PModuleSetPushState(int pushState);

    public void setPushState(int pushState) {
        nativeP2PModuleSetPushState(pushState);
    }

    private native void nativeP2PModuleSetEnableDebug(int enableDebug);

    public void p2pModuleSetEnableDebug(int enableDebug) {
        nativeP2PModuleSetEnableDebug(enableDebug);
    }

    private native int nativeClearAllLiveHttpSession();

    /**
     * Returns the native int result unchanged.
     */
    public int clearAllLiveHttpSession() {
        return nativeClearAllLiveHttpSession();
    }

    private native int nativeGetLiveTransferType();

    public int getLiveP2PTransferType() {
        return nativeGetLiveTransferType();
    }

    private native String nativeGetLivePeerIp();

    public String getLivePeerIp() {
        return nativeGetLivePeerIp();
    }

    private native void nativeSetParameterString(String key, String value);
    private native void nativeSetParameterInt(String key, int value);

    /**
     * The two overloads pick a native setter by the Java type of value, so an int passed as a
     * String reaches the string setter.
     */
    public void setParameter(String key, String value) {
        nativeSetParameterString(key, value);
    }

    public void setParameter(String key, int value) {
        nativeSetParameterInt(key, value);
    }

    private native String nativeGetCDNIPAddress(final String url, final long mountid);

    public String getCNDIPAddress(String url, long mountid) {
        return nativeGetCDNIPAddress(url, mountid);
    }

    private native void nativeEnterLiveRoom(String url, String roomid);

    public void enterLiveRoom(String url, String roomid) {
        nativeEnterLiveRoom(url, roomid);
    }

    private native void nativeLeaveLiveRoom(String url, String roomid);

    public void leaveLiveRoom(String url, String roomid) {
        nativeLeaveLiveRoom(url, roomid);
    }

    private native void nativeLeaveLiveRoomAll();

    /**
     * This no-argument overload calls nativeLeaveLiveRoomAll, unlike the two-argument
     * leaveLiveRoom, which names one URL and room.
     */
    public void leaveLiveRoom() {
        nativeLeaveLiveRoomAll();
    }

    private native long nativeGetCacheInfo(String key, int resultType);

    public long getCacheInfo(String key, int resultType) {
        // Returns -1 without a native call for a null key or a negative resultType. Example:
        // getCacheInfo("k", -2) gives -1, while getCacheInfo("k", 0) asks native code.
        return (key != null && resultType >= 0) ? nativeGetCacheInfo(key, resultType) : -1;
    }

    private native void nativeSetPlayerInfo(String key, int tag, long value);

    public void setPlayerInfo(String key, int tag, long value) {
        // A null key is ignored without a native call; tag and value are not checked.
        if (key != null) {
            nativeSetPlayerInfo(key, tag, value);
        }
    }

    private native void nativeAddDNSResultForDomain(String domain, String[] ips);

    /**
     * The domain and the IP array are passed to native code without checks on null or empty
     * values.
     */
    public void addDNSResultForDomain(String domain, String[] ips) {
        nativeAddDNSResultForDomain(domain, ips);
    }

    private native String nativeGetIPWithDomain(String domain);

    public String getIPWithDomain(String domain) {
        return nativeGetIPWithDomain(domain);
    }

    private native void nativeClearAllDNSResult();

    public void clearAllDNSResult() {
        nativeClearAllDNSResult();
    }
}
