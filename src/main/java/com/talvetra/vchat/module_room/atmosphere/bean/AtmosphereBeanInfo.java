/*
 * Serializable holder for one atmosphere list entry: a theme string, a resource, and an int
 * selection state, with the SELECTED_* constants declared beside it (-1 normal, 1 playing, 2
 * loading, 3 error).
 */
package com.talvetra.vchat.module_room.atmosphere.bean;

import java.io.Serializable;

public class AtmosphereBeanInfo implements Serializable {
    public int itemSelected;

    public static final int SELECTED_NULL = -1; //正常

    public static final int SELECTED_PLAY = 1;//当前item 开始播放
    public static final int SELECTED_LOADING = 2;//当前item 下载中
    public static final int SELECTED_ERROR = 3;//当前item 播放错误

    public String theme;

    public AtmosphereResourceInfo resource;


}
