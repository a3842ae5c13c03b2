/*
 * Serializable wrapper around a single long gift version number.
 */
package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;

public class RoomGiftVersion implements Serializable {
    public long version;
}
