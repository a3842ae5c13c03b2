/*
 * Lists the recommended backgrounds (id, picture and holder), the history as plain strings, and a
 * remain count.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import java.io.Serializable;
import java.util.List;

public class RoomBackgroundResponse implements Serializable {

    public List<RoomBackgroundEntity> recommend;
    public List<String> history;
    public int remain;

    public static class RoomBackgroundEntity implements Serializable {
        public String holder;
        public String backgroundid;
        public String pic;
    }
}
