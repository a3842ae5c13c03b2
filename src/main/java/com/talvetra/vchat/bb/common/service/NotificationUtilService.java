package com.talvetra.vchat.bb.common.service;

import android.app.Activity;
import com.talvetra.vchat.bb.common.push.PushEntity;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by NotificationUtilServiceImpl.
 */
public interface NotificationUtilService extends IProvider {

    /**
     * Needs an Activity, not a plain Context, to show the tip.
     */
    void showNotificationPermissionTip(Activity activity);

    void handlePushNotification(PushEntity pushEntity);
}
