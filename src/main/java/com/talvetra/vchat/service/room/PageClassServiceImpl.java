/*
 * Answers room-module questions about activity classes with fixed values: pages may be shown only
 * over ChatActivity, the home page class is SplashActivity and the room page class is
 * YoungModeActivity. No method here consults PatchProxy, and init does nothing.
 */
package com.talvetra.vchat.service.room;

import android.app.Activity;
import android.content.Context;

import com.talvetra.vchat.activity.SplashActivity;
import com.talvetra.vchat.activity.YoungModeActivity;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_room.service.PageClassService;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class PageClassServiceImpl implements PageClassService {

    public static ChangeQuickRedirect changeQuickRedirect;

    public PageClassServiceImpl() {
    }

    @Override
    public boolean canShowPage(Activity activity) {
        return activity instanceof ChatActivity;
    }

    @Override
    public Class<Object> getHomePageClass() {
        // The double cast widens the concrete activity class to the Class<Object> type the
        // interface requires.
        return (Class<Object>) (Class) SplashActivity.class;
    }

    @Override
    public Class<Object> getRoomPageClass() {
        return (Class<Object>) (Class) YoungModeActivity.class;
    }

    @Override
    public void init(Context context) {
    }

}
