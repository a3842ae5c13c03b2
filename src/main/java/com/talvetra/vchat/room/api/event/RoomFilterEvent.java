package com.talvetra.vchat.room.api.event;

import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A room list filter chosen on a tab: eventType "103" is a sort change, "104" a scene change;
 * roomType names the tab (source page) the filter belongs to.
 */
public final class RoomFilterEvent extends BaseEvent {
    private final RoomResourceBean.RoomFilter filter;
    private final String eventType;
    private final String roomType;

    /**
     * None of the arguments is checked, so any may be null. eventType is a string code such as
     * "103", so compare it with equals, not as a number.
     */
    public RoomFilterEvent(RoomResourceBean.RoomFilter filter, String eventType, String roomType) {
        this.filter = filter;
        this.eventType = eventType;
        this.roomType = roomType;
    }

    public RoomResourceBean.RoomFilter getFilter() {
        return filter;
    }

    public String getEventType() {
        return eventType;
    }

    public String getRoomType() {
        return roomType;
    }
}
