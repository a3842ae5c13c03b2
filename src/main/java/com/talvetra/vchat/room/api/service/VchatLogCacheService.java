package com.talvetra.vchat.room.api.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.app.common.VchatLocalErrorType;

import kotlin.Metadata;

/**
 * Vchat错误日志缓存服务接口
 */
@Metadata
public interface VchatLogCacheService extends IProvider {

    /**
     * 记录错误日志
     * @param roomId 房间ID
     * @param errorMessage 错误信息
     * @param errorType 错误类型
     */
    void cacheError(String roomId, String errorMessage, VchatLocalErrorType errorType);

    /**
     * 上传日志
     */
    void uploadLogs();

    /**
     * 刷新缓存
     */
    void flushCache();

    /**
     * 清除缓存
     */
    void clearCache();
}
