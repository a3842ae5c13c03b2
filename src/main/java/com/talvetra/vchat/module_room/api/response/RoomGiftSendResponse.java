/*
 * Returns the sent gift's ID and a coin balance held as a long.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class RoomGiftSendResponse implements Serializable {


    /**
     * 礼物ID
     */
    public String giftid;
    public long coin_balance;
}
