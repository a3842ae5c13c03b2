/*
 * Wraps a list of RoomMemberInfo entries as a single Serializable object; the list is null until
 * it is set.
 */
package com.talvetra.vchat.module_room.entity;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;

import java.io.Serializable;
import java.util.List;

public class RoomMemberBean implements Serializable {

    public List<RoomMemberInfo> list;

}
