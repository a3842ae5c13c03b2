/*
 * Immutable Serializable record with non-null fields: two Int coin counts and three strings.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class TaskCompleteResponse (
    val coin_balance: Int,
    val missionid: String,
    val status: String,
    val progress: String,
    val coin: Int
):Serializable
