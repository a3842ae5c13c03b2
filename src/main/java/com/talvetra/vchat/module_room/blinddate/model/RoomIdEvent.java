/*
 * Event holding a room id string, fixed at construction and read through getRoomId;
 * RoomIdEventHandler subscribes to it.
 */
package com.talvetra.vchat.module_room.blinddate.model;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomIdEvent extends BaseEvent {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private final String roomId;
  
  public RoomIdEvent(String roomId) {
    this.roomId = roomId;
  }
  
  public final String getRoomId() {
    return this.roomId;
  }
}
