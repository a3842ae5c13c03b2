/*
 * Holds one SVGA dynamic effect from a room message and leaves how it is played to subclasses,
 * which implement play and read the effect through getEffect.
 */
package com.talvetra.vchat.module_room.ui;

import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;

@kotlin.Metadata
public abstract class SvgaEffectHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The effect is set once in the constructor and is final, so a holder always refers to the
     * same effect.
     */
    private final RoomMessage.SvgaDynamicEffect effect;

    public SvgaEffectHolder(RoomMessage.SvgaDynamicEffect effect) {
        this.effect = effect;
    }

    public abstract void play();

    public final RoomMessage.SvgaDynamicEffect getEffect() {
        return this.effect;
    }
}
