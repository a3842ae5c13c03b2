/*
 * Declares a two-method callback, one for confirming and one for cancelling.
 */
package com.talvetra.vchat.framework.util;

public interface ActionCallback {

    void onConfirm();

    void onCancel();

}
