/*
 * Result of a room token refresh: the new token and the user id.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import java.io.Serializable;

public class RoomRefreshToken implements Serializable {

    public String token;
    public String userid;

}
