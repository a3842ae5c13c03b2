/*
 * A stage entry where only stepSelected can change, and it starts false unless a value is given.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class MarryV2StageInfo(val stageId: String?, val text: String?, var stepSelected: Boolean = false) : Serializable
