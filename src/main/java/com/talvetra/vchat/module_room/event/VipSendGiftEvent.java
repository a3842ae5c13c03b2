package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when the user chose to send the gift that makes them a room VIP.
 */
public final class VipSendGiftEvent extends BaseEvent {
}
