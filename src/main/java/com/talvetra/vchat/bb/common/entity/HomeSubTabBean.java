/*
 * Gson-mapped holder for a list of HomeTabInfoEntity read from the "lists" key, plus an interval
 * value, each reached through a plain getter and setter.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class HomeSubTabBean implements Serializable {

    /**
     * Starts at 14400 and keeps that value when the JSON has no interval_time, because Gson builds
     * the object through its implicit no-arg constructor.
     */
    @SerializedName("interval_time")
    private int intervalTime = 14400;

    public final int getIntervalTime() {
        return intervalTime;
    }

    public final void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    @SerializedName("lists")
    private List<HomeTabInfoEntity> mutableList;

    public final List<HomeTabInfoEntity> getMutableList() {
        return mutableList;
    }

    public final void setMutableList(List<HomeTabInfoEntity> mutableList) {
        this.mutableList = mutableList;
    }

}
