/*
 * Event carrying a room cover URL and cover text, both set in the constructor; getCoverUrl is the
 * only accessor defined here.
 */
package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomCoverEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String coverUrl;
    private String coverText;

    public RoomCoverEvent(String coverUrl, String coverText) {
        this.coverUrl = coverUrl;
        this.coverText = coverText;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }
}
