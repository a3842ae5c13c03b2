/*
 * Immutable event pairing a RoomMessage.GiftEffect with a text string. Both final fields are set
 * in the constructor and read through getEffect and getText, and GiftEffectHandler is typed to
 * this exact event.
 */
package com.talvetra.vchat.module_im.gift2;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class GiftEffectEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final RoomMessage.GiftEffect effect;
    private final String text;

    public GiftEffectEvent(RoomMessage.GiftEffect effect, String text) {
        this.effect = effect;
        this.text = text;
    }

    public final RoomMessage.GiftEffect getEffect() {
        return effect;
    }

    public final String getText() {
        return text;
    }

}
