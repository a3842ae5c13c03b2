/*
 * Abstract subscriber base whose type argument binds it to PickSongFlagEvent, the boolean flag
 * event.
 */
package com.talvetra.vchat.module_room.pick_song.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.pick_song.event.PickSongFlagEvent;

import kotlin.Metadata;

@Metadata
public abstract class PickSongFlagSubscriber extends EventSubscriber<PickSongFlagEvent> {
}
