/*
 * One-method callback; RoomInviteQueue passes one to each invite dialog so it can trigger showing
 * the next queued message.
 */
package com.talvetra.vchat.module_room.banner;

import kotlin.Metadata;

@Metadata
public interface QueueCallback {
    
    void onQueueAdvance();
}
