/*
 * Serializable holder for one room feature: an id, a name, an icon string, an int icon reference
 * and a localInfo flag.
 */
package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;

public class RoomFeatureInfo implements Serializable {
    public int id;
    public String name;
    public String icon;
    public int localInfoIconRes;
    public boolean localInfo;
}
