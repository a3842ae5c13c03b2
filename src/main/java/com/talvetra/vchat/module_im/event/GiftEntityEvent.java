/*
 * Immutable event bundling a GiftEffectsEntity, a boolean flag and a text string. All three fields
 * are final, set once in the constructor in argument order and read back through their getters.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.GiftEffectsEntity;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class GiftEntityEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final GiftEffectsEntity entity;
    private final boolean flag;
    private final String text;

    /**
     * Arguments map one to one onto fields; neither the entity nor the text is checked for null.
     */
    public GiftEntityEvent(GiftEffectsEntity entity,
                           boolean flag,
                           String text) {
        this.entity = entity;
        this.flag = flag;
        this.text = text;
    }

    public final GiftEffectsEntity getEntity() {
        return entity;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final String getText() {
        return text;
    }

}
