/*
 * Provider interface to show and hide the match floating window and to add or remove
 * ActivityProvider listeners.
 */
package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;

import kotlin.Metadata;

@Metadata
public interface SoulMatchFloatingWindowHelperService extends IProvider {
    void showFloatingWindow();

    void addListener(ActivityProvider activityProvider);

    void hideFloatingWindow();

    void removeListener(ActivityProvider activityProvider);
}
