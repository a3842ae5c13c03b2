/*
 * Lists chests, each a nested RoomChestInfo holding ID, status, timers, coin amount and open and
 * closed resource strings.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;
import java.util.List;

public class RoomChestResponse implements Serializable {
    public static class RoomChestInfo{
        public String chestid;
        public int status;
        public int time;
        public int coin;
        public int countDownTime;
        public String resource_open;
        public String resource_close;
    }

    public List<RoomChestInfo> lists;
}
