/*
 * Serializable plain record of a mood resource: id, name, title and cover strings, nothing else.
 */
package com.talvetra.vchat.module_room.atmosphere.bean;

import java.io.Serializable;

public class AtmosphereResourceInfo implements Serializable{
    public String moodid;
    public String name;
    public String title;
    public String cover;
}
