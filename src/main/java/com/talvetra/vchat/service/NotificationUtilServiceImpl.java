/*
 * Routes push notifications to NotificationHelper. showNotificationPermissionTip and init are
 * empty, so calling them has no effect.
 */
package com.talvetra.vchat.service;

import android.app.Activity;
import android.content.Context;

import com.talvetra.vchat.bb.common.push.PushEntity;
import com.talvetra.vchat.bb.common.service.NotificationUtilService;
import com.talvetra.vchat.push.NotificationHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class NotificationUtilServiceImpl implements NotificationUtilService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void showNotificationPermissionTip(Activity activity) {
    }

    @Override
    public void handlePushNotification(PushEntity pushEntity) {
        if (PatchProxy.proxy(new Object[]{pushEntity}, this, changeQuickRedirect, false, 62161, new Class[]{PushEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        // The entity is passed to NotificationHelper unchanged, with no null check here, so what
        // happens with a null pushEntity is decided by showPushNotification.
        NotificationHelper.showPushNotification(pushEntity);
    }

    @Override
    public void init(Context context) {
    }
}
