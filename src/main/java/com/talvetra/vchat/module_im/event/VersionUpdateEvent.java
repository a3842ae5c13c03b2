/*
 * Immutable event that carries one AppConfigResponse.VersionUpdateConfig. It is held in a final
 * field set by the constructor and returned by getConfig, so subscribers read the same config
 * object the sender passed.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class VersionUpdateEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final AppConfigResponse.VersionUpdateConfig config;

    public VersionUpdateEvent(AppConfigResponse.VersionUpdateConfig config) {
        this.config = config;
    }

    public final AppConfigResponse.VersionUpdateConfig getConfig() {
        return config;
    }

}
