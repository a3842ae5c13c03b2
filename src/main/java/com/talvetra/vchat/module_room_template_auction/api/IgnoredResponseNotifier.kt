package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Empty response listener: the response is received and then simply dropped.
 */
internal val IgnoredResponseNotifier: (VchatResponse<Any?>) -> Unit = {}
