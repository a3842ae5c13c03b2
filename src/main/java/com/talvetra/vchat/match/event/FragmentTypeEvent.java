/*
 * Event carrying a MatchFragmentType. Unlike the position and tab events, its value can be
 * replaced through setFragmentType, so every holder of the same instance sees the change. Null is
 * neither checked nor rejected.
 */
package com.talvetra.vchat.match.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.match.fragment.MatchFragmentType;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class FragmentTypeEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MatchFragmentType fragmentType;

    public FragmentTypeEvent(final MatchFragmentType fragmentType) {
        this.fragmentType = fragmentType;
    }

    public final MatchFragmentType getFragmentType() {
        return this.fragmentType;
    }

    public final void setFragmentType(final MatchFragmentType fragmentType) {
        this.fragmentType = fragmentType;
    }
}
