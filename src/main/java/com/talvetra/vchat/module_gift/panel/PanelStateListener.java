/*
 * Single-method listener told whether a panel became visible or hidden.
 */
package com.talvetra.vchat.module_gift.panel;

import kotlin.Metadata;

@Metadata
public interface PanelStateListener {
    void onVisibilityChanged(boolean visible);
}
