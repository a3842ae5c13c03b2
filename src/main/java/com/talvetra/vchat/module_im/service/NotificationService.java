package com.talvetra.vchat.module_im.service;

import android.app.Notification;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Builds the IM module's new-message notification in the app (route "/im/notification"). */
public interface NotificationService extends IProvider {
    Notification createNotification(int totalUnreadCount);
}
