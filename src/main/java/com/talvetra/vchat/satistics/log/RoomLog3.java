/*
 * Singleton that records room-tab, location-status, super-room and movie-playback events to
 * EventTracker. Unlike the other log classes, its two methods with parameters never drop an event
 * for a null argument. Instead they substitute a default value and still record. Every method
 * first lets the Robust patch proxy handle the call.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class RoomLog3 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final RoomLog3 INSTANCE = new RoomLog3();

    private RoomLog3() {
    }


    /**
     * A null id is recorded as an empty string, so roomTabClick is recorded on every call that the
     * patch proxy does not handle, whether or not an id is given.
     */
    public final void logRoomTabClick(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 61281, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        String content = id;
        Map paramMap = new HashMap();
        if (content == null) {
            content = "";
        }
        paramMap.put("id", content);
        EventTracker.INSTANCE.recordEvent("roomTabClick", paramMap);
    }

    public final void logHepaiClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61282, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("hepaiClick");
    }

    /**
     * A null status is replaced with "-1" before recording. For example, logAndroidLocation(null)
     * records {"status": "-1"}, so androidLocation is recorded on every call that reaches the
     * body.
     */
    public final void logAndroidLocation(String status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 61283, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        String content = status;
        Map paramMap = new HashMap();
        if (content == null) {
            content = "-1";
        }
        paramMap.put("status", content);
        EventTracker.INSTANCE.recordEvent("androidLocation", paramMap);
    }

    public final void logSuperroom() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61284, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("superroom");
    }

    public final void logMoviePlayStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61285, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("moviePlayStart");
    }

    public final void logMoviePlayError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61286, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("moviePlayError");
    }
}
