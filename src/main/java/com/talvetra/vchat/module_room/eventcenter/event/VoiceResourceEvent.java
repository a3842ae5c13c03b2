/*
 * Immutable BaseEvent wrapping one VoiceResourceInfo, stored by the constructor and returned
 * unchanged by getVoiceResource.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_room.entity.VoiceResourceInfo;
import com.meituan.robust.ChangeQuickRedirect;

public final class VoiceResourceEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only the reference is final; whoever holds the VoiceResourceInfo can still change it.
     */
    private final VoiceResourceInfo voiceResource;

    public VoiceResourceEvent(VoiceResourceInfo voiceResource) {
        this.voiceResource = voiceResource;
    }

    public final VoiceResourceInfo getVoiceResource() {
        return voiceResource;
    }
}
