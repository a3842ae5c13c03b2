/*
 * Mic state of one member: on and mute flags as strings where "1" means true, the seat number, and
 * the time as a string with a parsed long cached in timeValue. getTime parses once and caches,
 * setTime writes both forms, and writing time directly leaves the cache stale until setTime resets
 * it.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomMicBean implements Serializable {
    public String is_on;    //mic打开状态 "1"为打开
    public String mute; //禁麦状态
    public String time;//上麦时间
    @SerializedName("in_room")
    public int inRoom = 1; //是否在房间中 默认为1
    public int number; //上麦的位置
    private long timeValue = -1;    //缓存解析后的上麦时间

    public RoomMicBean() {
    }

    public RoomMicBean(String is_on, String mute) {
        this.is_on = is_on;
        this.mute = mute;
    }

    public RoomMicBean(String is_on, String mute, String time) {
        this.is_on = is_on;
        this.mute = mute;
        this.time = time;
    }

    public boolean isMicOn() {
        return "1".equals(is_on);
    }

    public boolean isHostMicNumber() {
        return number == 1;
    }

    public boolean isMute() {
        return "1".equals(mute);
    }

    public long getTime() {
        // A negative cache means not yet parsed; a null or non-numeric time caches 0, so it is not
        // retried until setTime is called.
        if (timeValue < 0) {
            try {
                timeValue = Long.parseLong(time);
            } catch (Exception e) {
                e.printStackTrace();
                timeValue = 0;
            }
        }
        return timeValue;
    }

    public void setTime(long value) {
        timeValue = value;
        time = String.valueOf(value);
    }

    @Override
    public String toString() {
        return "RoomMicBean{" +
                "is_on='" + is_on + '\'' +
                ", mute='" + mute + '\'' +
                ", time='" + time + '\'' +
                ", inRoom=" + inRoom +
                ", number=" + number +
                ", timeValue=" + timeValue +
                '}';
    }
}
