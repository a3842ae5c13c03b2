/*
 * Holds the list of voice resource entries returned for a room, without logic.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.module_room.entity.VoiceResourceInfo;

import java.io.Serializable;
import java.util.List;

public class RoomVoiceResourceResponse implements Serializable {
    /**
     * 语音包信息
     */
    public List<VoiceResourceInfo> lists;
}
