package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * Discards any request failure, so error handling stays silent for callers.
 */
internal val IgnoredErrorHandler: (ResponseThrowable) -> Unit = {}
