/*
 * Single-method callback that reports a selected position as an integer index.
 */
package com.talvetra.vchat.match.soulmatch;

import kotlin.Metadata;

@Metadata
public interface SoulMatchCallback {

    void onSelect(int index);
}
