/*
 * Holds one task panel entry: a day label, an integer status and a coin amount.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class TaskPanelInfo(

    val day: String,
    val status: Int,
    val coin: Int
) : Serializable
