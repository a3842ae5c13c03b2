package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * Error callback with an empty body, so failures are silently swallowed.
 */
internal val IgnoredErrorSink: (ResponseThrowable) -> Unit = {}
