/*
 * Callback that delivers a result as two strings.
 */
package com.talvetra.utils.tools;

public interface StringPairCallback {
    void onResult(String first, String second);
}
