/*
 * Single-field response carrying the tag ID string returned by the check.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class CheckCreatSuperRoomResponse implements Serializable {
    /**
     * 标签ID
     */
    public String tagid;
}
