/*
 * Serializable holder for a title, a description and a list of background colour entries, each
 * public and null until set.
 */
package com.talvetra.vchat.module_room.entity;

import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean;

import java.io.Serializable;
import java.util.List;

public class BubbleBackgroundInfo implements Serializable {

    public String title;

    public String description;

    public List<RoomBackgroundColorBean> colours;
}
