/*
 * Wraps a nullable list of settle room entries as one Serializable response.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class MySettleRoomListResponse(
    val list: List<MySettleRoomInfo>?
):Serializable
