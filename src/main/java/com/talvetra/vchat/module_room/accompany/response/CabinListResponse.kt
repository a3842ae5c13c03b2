/*
 * Serializable response holding a nullable Cabin list and ruleDesc text.
 */
package com.talvetra.vchat.module_room.accompany.response

import java.io.Serializable

data class CabinListResponse(val cabinList: List<Cabin>?, val ruleDesc:String?) : Serializable
