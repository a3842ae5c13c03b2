/*
 * One row of a room report list. Its itemType is set to one of the TYPE_4_REPORT_ codes, alongside
 * a report type string and an optional room member.
 */
package com.talvetra.vchat.module_room.entity;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;

import java.io.Serializable;

/**
 * 举报房间
 */
public class ReportRoomEntity implements Serializable {

    /**
     * Four distinct itemType codes, running from 11 to 14.
     */
    public static final int TYPE_4_REPORT_TOPIC = 11;
    public static final int TYPE_4_REPORT_MEMBER_TITLE = 12;
    public static final int TYPE_4_REPORT_MEMBER = 13;
    public static final int TYPE_4_REPORT_BACKGROUND = 14;

    public int itemType;
    public String reportType;
    public RoomMemberInfo roomMemberInfo;

}
