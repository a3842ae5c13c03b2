package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

/**
 * Statistics logging facade; start/end, pause/resume and enable/disable calls come in pairs.
 */
@Metadata
public interface StatLogService extends IProvider {

    void clearLogs();

    void disableStats();

    void enableStats();

    void flushLog();

    void logButtonClick(String target);

    /** Logs one event under the id it is given. */
    void logEvent(String event);

    void logCustomKey(String key);

    void logDuration(String duration);

    void logError(String message);

    void logExposure(String content);

    void logPageEnd(String page);

    void logPageStart(String page);

    void pauseStats();

    void refreshStats();

    void reportEvent(String event);

    /**
     * The code is boxed, so a null Integer can be passed.
     */
    void reportEventCode(Integer code);

    void reportEventWithValue(String event, String params);

    void reportStatus(boolean status, String msg);

    void resetStats();

    void resumeStats();

    void saveStats();

    /**
     * Pair each startEvent with endEvent using the same event name.
     */
    void startEvent(String event);

    void startEventWithValue(String event, String params);

    /**
     * Pair with stopTimer.
     */
    void startTimer();

    void stopTimer();

    void submitStats();

    void uploadStats();

    void endEvent(String event);
}
