/*
 * Binds EventSubscriber's type parameter to GameFlag and adds no members of its own.
 */
package com.talvetra.vchat.module_room.sud_game.base;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.sud_game.bean.GameFlag;

import kotlin.Metadata;

@Metadata
public abstract class GameFlagBase extends EventSubscriber<GameFlag>
{
}
