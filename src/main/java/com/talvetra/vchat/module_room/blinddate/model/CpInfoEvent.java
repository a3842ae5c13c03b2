/*
 * Event holding one CpInfo, fixed at construction and read through getCpInfo; CpInfoEventHandler
 * is the subscriber type bound to it.
 */
package com.talvetra.vchat.module_room.blinddate.model;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.api.response.CpInfo;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class CpInfoEvent extends BaseEvent {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private final CpInfo cpInfo;
  
  public CpInfoEvent(CpInfo cpInfo) {
    this.cpInfo = cpInfo;
  }
  
  public final CpInfo getCpInfo() {
    return this.cpInfo;
  }
}
