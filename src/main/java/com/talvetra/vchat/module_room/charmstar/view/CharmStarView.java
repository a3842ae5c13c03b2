/*
 * View contract with three ways to show a text: message, warning or error.
 */
package com.talvetra.vchat.module_room.charmstar.view;

import kotlin.Metadata;

@Metadata
public interface CharmStarView {
    void showMessage(String message);
    void showWarning(String message);
    void showError(String message);
}
