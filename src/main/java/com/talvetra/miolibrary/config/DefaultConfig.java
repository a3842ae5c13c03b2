/*
 * Concrete ConfigBase with no additions, for callers needing a plain instance.
 */
package com.talvetra.miolibrary.config;

import kotlin.Metadata;

@Metadata
public final class DefaultConfig extends ConfigBase {
}
