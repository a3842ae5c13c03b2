/*
 * Serializable holder for the single status string that the play and pause song calls return.
 */
package com.talvetra.vchat.module_room.music.api.response;

import java.io.Serializable;

public class PlaySongStatusResponse implements Serializable {

    public String status;
}
