/*
 * Holds a candidate's wealth name and icon, both nullable.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

data class AuctionV2CandidateWealth(
    val name: String?,
    val icon:String?
):Serializable
