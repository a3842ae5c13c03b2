/*
 * Forwards batches to a reporter that is built from the application on first use. A null or empty
 * batch returns false without building it.
 */
package com.talvetra.vchat.satistics.notlogin

import com.talvetra.miolibrary.db.entity.MioDataEntity
import com.talvetra.vchat.app.common.DeviceInfo

/**
[描述: 同步未登录日志]<br/>
 */
object NotLoginDispatcher {

    private val reporterLazy: Lazy<NotLoginReporter> = lazy {
        NotLoginReporter(DeviceInfo.getApplication())
    }

    private val reporter: NotLoginReporter
        get() = reporterLazy.value

    fun report(entities: List<MioDataEntity>?): Boolean {
        if (entities == null || entities.isEmpty()) {
            return false
        }

        return reporter.upload(entities)
    }

}
