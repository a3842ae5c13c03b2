/*
 * Serializable plain record of one pickable song: media, song id, name, cover and author strings,
 * with no behavior.
 */
package com.talvetra.vchat.module_room.atmosphere.bean;

import java.io.Serializable;

public class AtmospherePickBeanInfo implements Serializable {
    public String media;
    public String songid;
    public String name;
    public String cover;
    public String author;
}
