package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Drops any response, for places that require a success callback but need none.
 */
internal val IgnoredResponseSink: (VchatResponse<Any?>) -> Unit = {}
