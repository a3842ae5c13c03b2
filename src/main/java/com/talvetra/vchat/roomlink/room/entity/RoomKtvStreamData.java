/*
 * Serializable KTV stream state that wraps a nested KtvInfo record of playback fields.
 */
package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;

public class RoomKtvStreamData implements Serializable {
    // ktv 信息
    public KtvInfo ktv_info;

    /**
     * Returns the current KTV id, or null when ktv_info is absent, so callers do not have to check
     * the nested object first.
     */
    public String getMenuId(){
        return ktv_info == null ? null : ktv_info.current_ktv_id;
    }

    public static class KtvInfo implements Serializable {
        /**
         * Defaults to -1, so a pause flag that was never set reads as -1 rather than 0.
         */
        public int is_paused = -1;
        public int ktv_audio_track;
        public String current_ktv_id;
        public long ktv_played_duration;
        // 点歌总时长
        public long ktv_total_time;
    }
}
