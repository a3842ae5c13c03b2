/*
 * Swallows every failed request, posting nothing to any LiveData.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

object IgnoreErrorHandler : (ResponseThrowable) -> Unit{
    override fun invoke(error: ResponseThrowable) {
        // errors are deliberately ignored
    }
}
