/*
 * Event object that carries one boolean, set in the constructor and final, and adds no methods
 * beyond BaseEvent.
 */
package com.talvetra.vchat.module_room.sud_game.bean;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class GameFlag extends BaseEvent
{
  public static ChangeQuickRedirect changeQuickRedirect;
  private final boolean enabled;

  public GameFlag(boolean enabled)
  {
    this.enabled = enabled;
  }

}
