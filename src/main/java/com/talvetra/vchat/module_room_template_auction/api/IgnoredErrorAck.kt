package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * A shared no-op that accepts a request failure and does nothing.
 */
internal val IgnoredErrorAck: (ResponseThrowable) -> Unit = {}
