/*
 * Empty marker interface for the MVP layer; it declares no methods.
 */
package com.talvetra.vchat.framework.basemvp;

import kotlin.Metadata;

@Metadata
public interface MvpMarker {
}
