/*
 * Event object carrying a target id and a target name. Both are final and set in the constructor,
 * and only the id has a getter.
 */
package com.talvetra.vchat.module_room.sud_game.bean;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class GameTarget extends BaseEvent
{
  public static ChangeQuickRedirect changeQuickRedirect;

  private final String targetId;

  private final String targetName;

  public final String getTargetId()
  {
    return this.targetId;
  }

  public GameTarget(String targetId, String targetName)
  {
    this.targetId = targetId;
    this.targetName = targetName;
  }

}
