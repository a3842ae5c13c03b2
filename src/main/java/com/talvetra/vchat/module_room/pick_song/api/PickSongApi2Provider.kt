/*
 * Supplies a PickSongApi2 built by the shared ServiceLocator's default service factory; each
 * invoke asks the factory again rather than caching a result.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.factory.ServiceLocator

object PickSongApi2Provider : Function0<PickSongApi2> {
    override fun invoke(): PickSongApi2 {
        return create()
    }

    private fun create(): PickSongApi2 {
        return ServiceLocator.instance.createDefaultService(PickSongApi2::class.java)
    }
}
