/*
 * Identifies a finished gift send by room ID and gift ID, with no logic.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class RoomGiftSendOverResponse implements Serializable {

    /**
     * 房间ID
     */
    public String roomid;
    /**
     * 礼物ID
     */
    public String giftid;
}
