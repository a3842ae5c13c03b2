package com.talvetra.vchat.module_room.service.impl;

import android.app.Activity;
import android.content.Context;

import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.room.api.service.RoomFloatingWindowService;

import java.util.Map;

/**
 * The room module's floating window service (route /room_module/roomFloatingWindow): each call is
 * carried out by PushOptions, which owns the room float ("roomFloat") and the app float.
 */
public final class RoomFloatingWindowServiceImpl implements RoomFloatingWindowService {

    @Override
    public void showFloatingView(ActivityProvider activityProvider) {
        // The provider becomes PushOptions' listener. hideFloatingView removes the same provider
        // again.
        PushOptions.getInstance().setListener(activityProvider);
    }

    @Override
    public void hideFloatingView(ActivityProvider activityProvider) {
        PushOptions.getInstance().removeListener(activityProvider);
    }

    @Override
    public void showWindow() {
        // hideWindow hides only the app float, while dismissWindow acts on the room float.
        PushOptions.getInstance().register();
    }

    @Override
    public void hideWindow() {
        PushOptions.getInstance().hideAppFloat();
    }

    @Override
    public void dismissWindow() {
        PushOptions.getInstance().dismissRoomFloat();
    }

    @Override
    public void releaseWindow() {
        PushOptions.getInstance().release();
    }

    @Override
    public boolean canShowFor(Activity activity, String activityClass) {
        // The answer is PushOptions' float permission check for this activity and class name.
        return PushOptions.getInstance().checkFloatPermission(activity, activityClass);
    }

    @Override
    public boolean isShowing() {
        return PushOptions.getInstance().isRoomFloatShowing();
    }

    @Override
    public void attachToActivity(Activity activity) {
        PushOptions.getInstance().showAppFloat(activity);
    }

    /** Opens the room of the float again, with the given entries as extras of its intent. */
    @Override
    public void updateExtraInfo(Map<String, String> extraInfo) {
        PushOptions.getInstance().jumpToRoom(extraInfo);
    }

    @Override
    public void init(Context context) {
    }
}
