/*
 * Receives a string value whenever a notification's key equals the key this listener reports.
 */
package com.talvetra.vchat.bb.common.widget;

public interface KeyedListener {
    String getKey();

    void setValue(String str);
}
