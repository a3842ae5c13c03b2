/*
 * Provider interface, found through ARouter, that checks, shows and hides the room-share clipboard
 * prompt on an Activity.
 */
package com.talvetra.vchat.bb.common.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface ShareRoomClipboardHelperService extends IProvider {

    Boolean isShareClipboardShown(Activity activity);

    void showShareClipboard(Activity activity);

    void hideShareClipboard(Activity activity);
}
