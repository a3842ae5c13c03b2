/*
 * Serializable holder for the room tag and mode choices, the tag history, the last tag, several
 * goto actions and the status and count values that go with them.
 */
package com.talvetra.vchat.module_room.entity;

import java.io.Serializable;
import java.util.List;

public class CustomRoomTagListBean implements Serializable {
    public String titleMode;
    public List<RoomModeBean> modes;
    public String titleTag;
    public List<HistoryTagInfo> tagHistory;
    public List<RoomTagBean> normalLists;
    public String gotoCustomApply;
    public String gotoHighGrade;
    public int openCheckStatus;
    public String gotoOwnerRoom;
    public LastTagInfo lastTag;
    /**
     * These four ints start at 0 explicitly; openCheckStatus and roomType also default to 0 as
     * plain int fields.
     */
    public int customStatus = 0;
    public int hosterStatus = 0;
    public int roomStatus = 0;
    public int remainCreateNumber = 0;
    public int roomType;//房间类型
}
