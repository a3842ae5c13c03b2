/*
 * Turns any successful response into block(true), without looking at its data.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

class BlockCallbackSuccessHandler(private val block:(Boolean) -> Unit):(VchatResponse<Any>) -> Unit{
    override fun invoke(response: VchatResponse<Any>) {
        block(true)
    }
}
