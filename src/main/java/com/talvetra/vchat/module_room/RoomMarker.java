/*
 * Declares no methods or constants, so implementing it adds no obligations.
 */
package com.talvetra.vchat.module_room;

import kotlin.Metadata;

@Metadata
public interface RoomMarker {
}
