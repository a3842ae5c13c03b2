/*
 * Observes a lifecycle and, on each ON_STOP, may post a local push built by createRecordVoicePush.
 * That happens only when the app is in the background and VchatCloundConfig reports an upload
 * voice count of zero or less, with isLikeUploadConduct and shouldShowUploadNotice both true.
 * markUploadNoticeShown then records that the notice went out. Both services come from
 * ServiceManager and may be null.
 */
package com.talvetra.vchat.app.common.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.push.PushEntity;
import com.talvetra.vchat.bb.common.service.NotificationUtilService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatApplicationLikeService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class UploadRecordVoiceNoticeEventHandler implements LifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop() {
        // Holds whether the app is in the background; it is checked first so the config reads are
        // skipped otherwise.
        boolean z = false;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15807, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        VchatApplicationLikeService vchatApplicationLikeService = ServiceManager.vchatApplicationLikeService;
        // Stays false when the service is absent, so the notice appears only in the background.
        if (vchatApplicationLikeService != null && vchatApplicationLikeService.isInBackground()) {
            z = true;
        }
        // Example: with the app in the background, a count of 0 and both flags true, the push is
        // sent, but a count of 1 stops the check before the two flags are read.
        if (z && VchatCloundConfig.INSTANCE.getUploadVoiceCount() <= 0 && VchatCloundConfig.INSTANCE.isLikeUploadConduct() && VchatCloundConfig.INSTANCE.shouldShowUploadNotice()) {
            NotificationUtilService notificationUtilService = ServiceManager.notificationUtilService;
            if (notificationUtilService != null) {
                notificationUtilService.handlePushNotification(PushEntity.PushEntityFactory.createRecordVoicePush());
            }
            // Runs even when the notification service is null and no push was sent.
            VchatCloundConfig.INSTANCE.markUploadNoticeShown();
        }
    }
}
