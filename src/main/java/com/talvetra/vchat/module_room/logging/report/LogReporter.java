/*
 * Builds log entries tagged with the current room and user and adds them to the cache held by
 * KibanaLogCache. flush, upload and clear ask that same cache to send or drop what it holds. log
 * and flush do nothing when the cache is absent.
 */
package com.talvetra.vchat.module_room.logging.report;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.VchatLogEntity;
import com.talvetra.vchat.framework.timelog.upload.UploadLog;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.kibana.KibanaLogCache;
import com.meldatra.login.api.AccountHelper;

public class LogReporter {
    private LogReporter() {

    }

    public static LogReporter getInstance() {
        return LogReporterHolder.INSTANCE;
    }

    /**
     * Lazy holder: INSTANCE is built on the first getInstance call, when the JVM initializes this
     * nested class.
     */
    public static class LogReporterHolder {
        private static final LogReporter INSTANCE = new LogReporter();
    }

    public void log(String playTag, String logMsg, VchatLocalErrorType type) {
        VchatLogEntity logEntity = new VchatLogEntity();
        logEntity.logDesc = logMsg;
        logEntity.category = playTag;
        // type must be non-null, since its value is read directly.
        logEntity.localErrorCode = type.getValue();
        logEntity.roomid = RoomStateManager.getInstance().roomId;
        // The timestamp is wall-clock milliseconds at the call, not at upload.
        logEntity.time = System.currentTimeMillis();
        logEntity.userid = AccountHelper.getSelfUserId();
        logEntity.roomOwner = RoomMemberManager.getInstance().isOwner;
        UploadLog<VchatResponse<Object>> logCache = KibanaLogCache.INSTANCE.getLogCache();
        if (logCache != null) {
            logCache.addLog(logEntity);
        }
    }

    public void flush() {
        UploadLog<VchatResponse<Object>> logCache = KibanaLogCache.INSTANCE.getLogCache();
        if (logCache != null) {
            logCache.forceUpload();
        }
    }

    public void upload() {
        KibanaLogCache.INSTANCE.getLogCache().forceUpload();
    }

    public void clear() {
        KibanaLogCache.INSTANCE.getLogCache().clear();
    }


}
