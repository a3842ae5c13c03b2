/*
 * Holds synced message contents as a plain list of strings.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;
import java.util.List;

public class RoomMsgSyncResponse implements Serializable{
    /**
     * 消息内容
     */
    public List<String> lists;
}
