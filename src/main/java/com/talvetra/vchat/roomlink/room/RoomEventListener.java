/*
 * Callback for seat changes, given a seat id and an add flag, and for incoming room messages.
 */
package com.talvetra.vchat.roomlink.room;

import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

public interface RoomEventListener {

    void onSeatChanged(int seatId, boolean isMicAdd);

    void onMessageReceived(RoomMessage roomMessage);

}
