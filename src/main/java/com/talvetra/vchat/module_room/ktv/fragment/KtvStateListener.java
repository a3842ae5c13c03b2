/*
 * Callback pair for asking to show a loading dialog and for reacting when a tab is shown.
 */
package com.talvetra.vchat.module_room.ktv.fragment;

public interface KtvStateListener {
    void showLoadingDialog();

    void onTabShown();
}
