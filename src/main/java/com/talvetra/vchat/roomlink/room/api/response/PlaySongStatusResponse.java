/*
 * Serializable response that carries a single song status string.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import java.io.Serializable;

public class PlaySongStatusResponse implements Serializable{

    public String status;
}
