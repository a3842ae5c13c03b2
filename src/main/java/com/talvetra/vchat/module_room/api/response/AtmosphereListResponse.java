/*
 * Holds a list of AtmosphereBeanInfo entries together with an integer remain field, with no logic
 * of its own.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.module_room.atmosphere.bean.AtmosphereBeanInfo;

import java.io.Serializable;
import java.util.List;

public class AtmosphereListResponse implements Serializable {
    public int remain;
    public List<AtmosphereBeanInfo> lists;
}
