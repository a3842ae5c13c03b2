/*
 * Groups a host's SendGiftUser entry and banner with the join, diamond and gift counts and the
 * list of senders.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import java.util.List;

public class HostDownData {

    SendGiftUser hostInfo;
    String hostBanner;

    int joinRoomUserCount;
    int sendDiamondCount;
    int sendGiftCount;
    List<SendGiftUser> sendGiftUserList;


}
