/*
 * Declares a single no-argument callback that implementers receive when something they watch has
 * changed.
 */
package com.talvetra.vchat.module_room;

public interface RoomCallback {
    void notifyChanged();
}
