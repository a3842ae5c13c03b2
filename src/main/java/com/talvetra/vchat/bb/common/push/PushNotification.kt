/*
 * Converts a PushEntity into the title, text and icon used to show a notification.
 */
package com.talvetra.vchat.bb.common.push

import android.graphics.Bitmap

import com.talvetra.vchat.app.common.R

class PushNotification {
    var title: String? = null
    var content: String? = null
    var iconRes: Int = 0
    var icon: Bitmap? = null

    companion object PushNotificationFactory {
        /**
         * Always returns a notification: a null entity, title or content becomes an empty string,
         * the launcher icon is used and the bitmap icon stays null.
         */
        fun fromPushEntity(entity: PushEntity?): PushNotification? {
            val nf = PushNotification()
            nf.title = entity?.title ?: ""
            nf.content = entity?.content ?: ""
            nf.iconRes = R.drawable.ic_launcher

            return nf
        }
    }
}
