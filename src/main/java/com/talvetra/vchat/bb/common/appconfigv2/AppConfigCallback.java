/*
 * Callback contract with one method that hands a boolean outcome to its implementer.
 */
package com.talvetra.vchat.bb.common.appconfigv2;

import kotlin.Metadata;

@Metadata
public interface AppConfigCallback {
    void onCallback(boolean z);
}
