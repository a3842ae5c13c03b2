/*
 * Serializable response that carries a single tag id string.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import java.io.Serializable;

public class CheckCreatSuperRoomResponse implements Serializable{

    public String tagid;
}
