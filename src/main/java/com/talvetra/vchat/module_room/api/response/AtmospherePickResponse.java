/*
 * Result of picking an atmosphere: bundles the room profile, the atmosphere profile and the pick
 * details as plain serializable fields with no behavior.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.module_room.atmosphere.bean.MoodPickInfo;
import com.talvetra.vchat.module_room.atmosphere.bean.MoodProfile;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;

import java.io.Serializable;

public class AtmospherePickResponse implements Serializable {
    /**
     * 房间信息
     */
    public RoomProfileBean profile;
    /**
     * 氛围信息
     */
    public MoodProfile moodProfile;
    /**
     * 氛围选取信息
     */
    public MoodPickInfo mood;
}
