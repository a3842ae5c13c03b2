/*
 * Immutable event that carries one RouletteLuckyLabel response object from sender to receivers.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.app.common.api.response.RouletteLuckyLabel;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class LuckyLabelEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The same reference passed in is kept; a null label is accepted.
     */
    private final RouletteLuckyLabel label;

    public LuckyLabelEvent(RouletteLuckyLabel label) {
        this.label = label;
    }

    /**
     * Returns the stored reference itself, so changes to its contents show to every holder.
     */
    public RouletteLuckyLabel getLabel() {
        return label;
    }
}
