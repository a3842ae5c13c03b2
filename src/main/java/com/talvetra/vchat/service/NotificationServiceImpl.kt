/*
 * Fulfils the IM module's notification contract by forwarding to NotificationHelper; init does
 * nothing.
 */
package com.talvetra.vchat.service

import android.app.Notification
import android.content.Context
import com.talvetra.vchat.module_im.service.NotificationService
import com.talvetra.vchat.push.NotificationHelper

class NotificationServiceImpl : NotificationService {
    override fun createNotification(totalUnreadCount: Int): Notification {
        // The unread total is passed through unchanged.
        return NotificationHelper.createNewMessageNotification(totalUnreadCount)
    }

    override fun init(context: Context?) {

    }
}
