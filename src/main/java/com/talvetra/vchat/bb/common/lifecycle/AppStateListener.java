package com.talvetra.vchat.bb.common.lifecycle;

/**
 * Listener for the app's foreground/background state. HomeActivity only holds a field of this
 * type; no caller invokes a callback on it, so none is declared.
 */
public interface AppStateListener {
}
