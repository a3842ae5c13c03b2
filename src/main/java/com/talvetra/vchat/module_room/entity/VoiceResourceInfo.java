/*
 * Holds a title, a type and a message id, together with one VoiceResourceEntity payload and a list
 * of colour entries.
 */
package com.talvetra.vchat.module_room.entity;

import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean;

import java.io.Serializable;
import java.util.List;

public class VoiceResourceInfo implements Serializable {

    public String title;

    public VoiceResourceEntity data;

    public String type;

    public String messageid;

    public List<RoomBackgroundColorBean> colours;
}
