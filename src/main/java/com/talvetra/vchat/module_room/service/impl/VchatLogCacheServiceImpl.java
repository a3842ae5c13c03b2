package com.talvetra.vchat.module_room.service.impl;

import android.content.Context;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.room.api.service.VchatLogCacheService;

/**
 * The room module's error-log cache (route /room_module/logCache): each call is carried out by
 * LogReporter, which stamps the entry with the current room and keeps it in the Kibana upload cache.
 */
public final class VchatLogCacheServiceImpl implements VchatLogCacheService {

    @Override
    public void cacheError(String tag, String errorMessage, VchatLocalErrorType errorType) {
        // Every call goes to the single LogReporter instance, so all callers share one cache; this
        // class keeps no state of its own.
        LogReporter.getInstance().log(tag, errorMessage, errorType);
    }

    @Override
    public void uploadLogs() {
        LogReporter.getInstance().upload();
    }

    @Override
    public void flushCache() {
        LogReporter.getInstance().flush();
    }

    @Override
    public void clearCache() {
        LogReporter.getInstance().clear();
    }

    /**
     * Nothing is set up here, because LogReporter is fetched through getInstance on each call.
     */
    @Override
    public void init(Context context) {
    }
}
