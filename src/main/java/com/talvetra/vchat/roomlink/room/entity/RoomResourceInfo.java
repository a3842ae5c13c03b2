/*
 * Serializable wrapper around a single RoomResourceBean.
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.talvetra.vchat.bb.common.entity.RoomResourceBean;

import java.io.Serializable;

public class RoomResourceInfo implements Serializable {

    public RoomResourceBean resource;

}
