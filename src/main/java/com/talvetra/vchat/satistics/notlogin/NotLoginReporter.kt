/*
 * Passes each batch unchanged to its own uploader and returns the result; the application argument
 * is not stored.
 */
package com.talvetra.vchat.satistics.notlogin

import android.app.Application
import com.talvetra.miolibrary.db.entity.MioDataEntity

/**
[描述: 上报的event]<br/>
 */
internal class NotLoginReporter(application: Application) {

    private var uploader: NotLoginUploader = NotLoginUploader()

    fun upload(logList: List<MioDataEntity>): Boolean {
        return uploader.upload(logList)
    }

}
