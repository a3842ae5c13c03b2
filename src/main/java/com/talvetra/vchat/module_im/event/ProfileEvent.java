/*
 * Immutable event that carries one profile of the nested Profile type from
 * BaseProfileNoCompanionResponse, fixed in a final field when the event is built.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class ProfileEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final BaseProfileNoCompanionResponse.Profile profile;

    public ProfileEvent(BaseProfileNoCompanionResponse.Profile profile) {
        this.profile = profile;
    }

}
