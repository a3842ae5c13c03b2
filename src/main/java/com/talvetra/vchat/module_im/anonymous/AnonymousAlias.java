/*
 * Event object carrying a single alias string; the alias is fixed at construction because the
 * field is final and nothing else assigns it.
 */
package com.talvetra.vchat.module_im.anonymous;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class AnonymousAlias extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String alias;

    public AnonymousAlias(String alias) {
        this.alias = alias;
    }

    public final String getAlias() {
        return this.alias;
    }
}
