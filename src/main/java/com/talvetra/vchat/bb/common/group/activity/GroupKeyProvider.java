/*
 * Declares one getter that returns a group key string, with the value left to implementers.
 */
package com.talvetra.vchat.bb.common.group.activity;

import kotlin.Metadata;

@Metadata
public interface GroupKeyProvider {
    String getGroupKey();
}
