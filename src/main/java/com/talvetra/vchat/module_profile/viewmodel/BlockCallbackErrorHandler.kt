/*
 * Turns any failed request into a call of block(false), ignoring the error's content.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class BlockCallbackErrorHandler(private val block:(Boolean) -> Unit) :(ResponseThrowable) -> Unit{
    override fun invoke(error: ResponseThrowable) {
        block(false)
    }
}
