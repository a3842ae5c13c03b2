package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Accepts any response with a nullable payload and performs no action.
 */
internal val IgnoredResponseHandler: (VchatResponse<Any?>) -> Unit = {}
