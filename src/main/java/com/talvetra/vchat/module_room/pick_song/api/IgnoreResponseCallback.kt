/*
 * Stateless response handler that accepts any response and does nothing with it.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

object IgnoreResponseCallback : Function1<VchatResponse<Any>, Unit> {
    override fun invoke(response: VchatResponse<Any>) {
    }
}
