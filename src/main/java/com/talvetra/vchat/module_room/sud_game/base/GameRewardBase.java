package com.talvetra.vchat.module_room.sud_game.base;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.sud_game.bean.GameAwardEvent;

import kotlin.Metadata;

/**
 * Subscriber base class bound to GameAwardEvent events.
 */
@Metadata
public abstract class GameRewardBase extends EventSubscriber<GameAwardEvent>
{
}
