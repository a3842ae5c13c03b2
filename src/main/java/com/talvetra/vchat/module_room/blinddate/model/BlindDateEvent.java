/*
 * Event holding one BlindDateResponse, fixed at construction and read through getResponse;
 * BlindDateEventHandler is the subscriber type bound to this event.
 */
package com.talvetra.vchat.module_room.blinddate.model;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class BlindDateEvent extends BaseEvent {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private final BlindDateResponse response;
  
  public BlindDateEvent(BlindDateResponse response) {
    this.response = response;
  }
  
  public final BlindDateResponse getResponse() {
    return this.response;
  }
}
