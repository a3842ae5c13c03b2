/*
 * Serializable mood record whose song list Gson fills from the JSON key play_list, while the other
 * fields map by their own names; it has no behavior.
 */
package com.talvetra.vchat.module_room.atmosphere.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MoodPickInfo implements Serializable {
    @SerializedName("play_list")
    public List<AtmospherePickBeanInfo> playInfo;
    public String background;
    public String moodid;
    public String cover;
    public String name;
}
