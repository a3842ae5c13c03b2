/*
 * Declares an empty interface with no methods, carrying only Kotlin metadata.
 */
package com.talvetra.vchat.module_room.api.service;

import kotlin.Metadata;

@Metadata
public interface PlaceholderApi {
}
