package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Success callback that ignores the response, including its data and codes.
 */
internal val IgnoredResponseAck: (VchatResponse<Any?>) -> Unit = {}
