/*
 * Holds a single OneSecRoom for the process. The instance is created on first getInstance. init
 * builds the room once and ignores later calls until release clears the room and the instance, so
 * the next getInstance returns a new manager.
 */
package com.dorviria.piplineext.tencent;

import android.content.Context;

public class RoomManager {

    private static RoomManager instance = null;
    private OneSecRoom room;

    private boolean created = false;

    private RoomManager() {
    }

    public static RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    public void init(Context context, long sdkAppId, long userId) {
        if (!created) {
            room = new OneSecRoom(context, sdkAppId, userId);
            created = true;
        }
    }

    public void release() {
        if (created) {
            instance = null;
            room = null;
            created = false;
        }

    }

    /**
     * Null before init and after release.
     */
    public OneSecRoom getRoom() {
        return room;
    }
}
