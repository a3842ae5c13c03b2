/*
 * Tracks a room's current function mode as an int code, plus a separate function-room flag.
 * setFunctionType stores the new code and then compares the old and new codes to decide whether to
 * reset or refresh the shared room event service held in ServiceManager, or just log. The service
 * is read on each call and skipped when it is null, so the stored code is updated even before any
 * service is registered.
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.roomlink.router.RoomModuleEventService;
import com.talvetra.vchat.roomlink.router.ServiceManager;

import java.io.Serializable;

public class RoomFunctionType implements Serializable {
    public static final int ROOM_CHAT_TYPE = 0;//语聊房
    public static final int ROOM_SONG_TYPE = 1;//点歌
    public static final int ROOM_ATMOSPHERE_TYPE = 2;// 气氛组
    public static final int ROOM_KTV_TYPE = 3;//ktv
    public static final int ROOM_MOVIE_TYPE = 4;//10+女影院
    public static final int ROOM_AUCTION_TYPE = 5;  // 竞拍
    public static final int ROOM_BLIND_DATE_TYPE = 6;  // 相亲问一问
    public static final int ROOM_AUCTION_TYPE_V2 = 7;  // 竞拍
    public static final int ROOM_GROUP_PK_TYPE = 8;  // 多人对战匹配PK
    public static final int ROOM_PICK_SONG_TYPE = 9;  // 点歌
    public static final int ROOM_ALL_PK_TYPE = 10;  //全体混PK
    public static final int ROOM_ACCOMPANY_PLAY_TYPE = 11; // 陪玩房间
    public static final int ROOM_BACK_YARD_TYPE = 12;    // 后院任务
    public static final int ROOM_SUD_GAME_TYPE = 13;    // 瑟德游戏

    /**
     * Server-side markers for function and non-function rooms; these are Strings, unrelated to the
     * int codes above.
     */
    public static final String SERVER_FUNCTION_ROOM = "1";//功能房
    public static final String SERVER_NOT_FUNCTION_ROOM = "2";//非功能房

    /**
     * Set independently of functionType; no code here links the flag to any mode code.
     */
    private boolean functionRoomType;
    /**
     * This field is public, so writing to it directly bypasses setFunctionType and all of its
     * event handling.
     */
    public int functionType;

    public boolean isFunctionRoomType() {
        return functionRoomType;
    }

    public void setFunctionRoomType(boolean functionRoomType) {
        this.functionRoomType = functionRoomType;
    }

    public int getFunctionType() {
        return functionType;
    }

    /**
     * isInitRoom makes the transition logic run even when the code has not changed, and it lets
     * each leave-mode branch fire when the new mode is chat.
     */
    public void setFunctionType(int newFunctionType, boolean isInitRoom) {
        // An unchanged code outside room init returns at once, with no event calls and no log.
        if (this.functionType == newFunctionType && !isInitRoom) {
           return;
        }
        // The old value is saved before it is overwritten, because every branch compares the old
        // code with the new one.
        int oldFunctionType = functionType;
        functionType = newFunctionType;

        //如果之前是点歌 现在不是 并且(初始化房间或者新模式不是语聊房) 则重置事件
        if (oldFunctionType == ROOM_SONG_TYPE && functionType != ROOM_SONG_TYPE && (isInitRoom || functionType != ROOM_CHAT_TYPE)) {
            RoomModuleEventService roomModuleEventService = ServiceManager.roomModuleEventService;
            if (roomModuleEventService != null) {
                roomModuleEventService.resetEvents();
            }

        } else if (oldFunctionType == ROOM_ATMOSPHERE_TYPE && functionType != ROOM_ATMOSPHERE_TYPE && (isInitRoom || functionType != ROOM_CHAT_TYPE)) {
            //刷新头像上事件
            RoomModuleEventService roomModuleEventService = ServiceManager.roomModuleEventService;
            // Leaving atmosphere mode refreshes instead of resetting, under the same chat and init
            // rule: 2 to 4 refreshes, while 2 to 0 refreshes only during init.
            if (roomModuleEventService != null) {
                roomModuleEventService.refreshEvents();
            }
        } else if (oldFunctionType == ROOM_KTV_TYPE && functionType != ROOM_KTV_TYPE && (isInitRoom || functionType != ROOM_CHAT_TYPE)) {
            // Leaving KTV, or movie in the next branch, under the same rule only writes a log; the
            // service is not called.
            VLog.info("RoomFunctionType", "oldFunctionType=ktv newFunctionType=" + newFunctionType);
        } else if (oldFunctionType == ROOM_MOVIE_TYPE && functionType != ROOM_MOVIE_TYPE && (isInitRoom || functionType != ROOM_CHAT_TYPE)) {
            VLog.info("RoomFunctionType", "oldFunctionType=movie newFunctionType=" + newFunctionType);
        } else if (oldFunctionType == ROOM_CHAT_TYPE && functionType == ROOM_KTV_TYPE) {
            RoomModuleEventService roomModuleEventService = ServiceManager.roomModuleEventService;
            if (roomModuleEventService != null) {
                roomModuleEventService.resetEvents();
                roomModuleEventService.refreshEvents();
            }
        } else if (oldFunctionType == ROOM_CHAT_TYPE && functionType == ROOM_MOVIE_TYPE) {
            RoomModuleEventService roomModuleEventService = ServiceManager.roomModuleEventService;
            if (roomModuleEventService != null) {
                roomModuleEventService.resetEvents();
                roomModuleEventService.refreshEvents();
            }
        }
        // Logged on every call that gets past the early return, whichever branch ran or none.
        VLog.info("RoomFunctionType", "oldFunctionType:" + oldFunctionType + "--setFunctionType:" + functionType);
    }
}
