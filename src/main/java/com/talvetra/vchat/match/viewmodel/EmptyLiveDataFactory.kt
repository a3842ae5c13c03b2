/*
 * Returns a new SingleLiveEvent<Any> each time it is invoked.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent

object EmptyLiveDataFactory : () -> SingleLiveEvent<Any>{
    override fun invoke(): SingleLiveEvent<Any> {
        return SingleLiveEvent()
    }
}
