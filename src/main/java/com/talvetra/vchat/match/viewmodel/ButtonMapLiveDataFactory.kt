/*
 * Used as a no-argument function, it builds a new SingleLiveEvent for a map of NewHomeRootBean
 * values keyed by string, with a separate instance on each call.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.bb.common.base.mvvm.SingleLiveEvent

object ButtonMapLiveDataFactory : (() -> SingleLiveEvent<Map<String, NewHomeRootBean>>) {
    override fun invoke(): SingleLiveEvent<Map<String, NewHomeRootBean>> {
        return SingleLiveEvent();
    }
}
