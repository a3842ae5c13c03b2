/*
 * Pairs two differently typed ResponseResult wrappers so two calls' outcomes travel together.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse

data class DoubleSafeResponse<T, R>(
    val safeResponseT: ResponseResult<VchatResponse<T>>,
    val safeResponseR: ResponseResult<VchatResponse<R>>
)
