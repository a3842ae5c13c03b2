/*
 * Serializable vote config holding a nullable Int day and a label id and name.
 */
package com.talvetra.vchat.feed.model.data.response

import java.io.Serializable

data class VoteConfigResponse(val day: Int?,
                              val labelid: String?,
                              val labelName: String?): Serializable
