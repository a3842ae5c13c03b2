/*
 * Listener contract with two callbacks: an int with a string message, and a view with an int.
 */
package com.talvetra.vchat.bb.common.callback;

import android.view.View;

public interface ActionListener {
    void onMessage(int i, String str);

    void onViewEvent(View view, int i);
}
