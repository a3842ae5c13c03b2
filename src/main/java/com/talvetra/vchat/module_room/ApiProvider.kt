package com.talvetra.vchat.module_room

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.service.PlaceholderApi

/**
 * Both bindings are private and only created on first access through the lazy delegates, so
 * nothing is resolved until a member reads them.
 */
object ApiProvider {
    var delegate: RoomMarker? = null

    /**
     * Primary PlaceholderApi binding resolved via the ServiceLocator factory.
     */
    private val primaryApi: PlaceholderApi by lazy { ServiceLocator.instance.createDefaultService(PlaceholderApi::class.java) }

    /**
     * Alternate PlaceholderApi binding resolved via the ServiceLocator factory.
     */
    private val secondaryApi: PlaceholderApi by lazy { ServiceLocator.instance.createNewHostService(PlaceholderApi::class.java) }
}
