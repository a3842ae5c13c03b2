/*
 * Returns the background URL as a single string field.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class RoomChangeBackgroundResponse implements Serializable {
    public String url;
}
