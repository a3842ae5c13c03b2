/*
 * View contract for showing a text message and reporting whether it is ready.
 */
package com.talvetra.vchat.module_room.blinddate.ui;

import kotlin.Metadata;

@Metadata
public interface BlindDateView {
    void showMessage(String message);
    boolean isReady();
}
