/*
 * Panel that is shown through a FragmentManager under a tag, can be dismissed and queried, and
 * accepts a PanelStateListener.
 */
package com.talvetra.vchat.module_gift.panel;

import androidx.fragment.app.FragmentManager;

import kotlin.Metadata;

@Metadata
public interface GiftPanelHost {
    void setStateListener(PanelStateListener panelStateListener);

    void show(FragmentManager fragmentManager, String tag);

    boolean isShowing();

    void dismiss();
}
